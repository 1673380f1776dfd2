/*
 * Implements ReportScheduler by batching events and posting them to a user-report endpoint on a
 * background HandlerThread. reportEvent queues events and posts a flush message after every tenth
 * event or when a flush is asked for, and a main-thread Runnable also requests a flush every 60
 * seconds. On the handler thread, sendPendingEvents fetches a starting message id once, then
 * drains the queue. postEvents numbers new events from the in-memory msgId, adds a growing nonce
 * and posts the batch. handleResponse moves msgId up to the server's nextid and requeues
 * duplicates, and a failed post resets and requeues the whole batch.
 */
package app.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.events.BaseEvent;
import http.HttpClient;
import app.sdk.Logger;

public class HttpReportScheduler implements ReportScheduler {
    private static final String TAG = "appsflyer_ReportHttp";

    /**
     * Written by callers and by the handler thread, and always guarded by synchronizing on the
     * list itself.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<>();
    private boolean enabled = true;

    private final Map<String, List<ReportEvent>> eventsByKey = new HashMap<>();

    /**
     * Serializes whole send passes. pendingEvents has its own lock, so reporting is not blocked
     * while a send runs.
     */
    private final Object lock = new Object();
    /**
     * Counts reports since the last threshold flush and is reset to 0 when it triggers one.
     */
    private int eventCount = 0;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Set only after a successful msgid request. Until then, sendPendingEvents requests an id
     * instead of sending.
     */
    private boolean msgIdFetched = false;
    /**
     * Runs on the main looper. requestFlush only posts to the background handler, and
     * scheduleFlush re-arms the 60-second timer, which makes flushing periodic.
     */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            requestFlush();
            scheduleFlush();
        }
    };

    private boolean limitTracking = false;
    long lastSentId = 0;
    int retryCount = 0;
    /**
     * Seeded from the clock. postEvents keeps it strictly increasing from request to request.
     */
    private long nonce = System.currentTimeMillis();
    /**
     * Highest known message id, which only rises through updateMsgId. It lives only in memory, so
     * each instance fetches it again.
     */
    private long msgId = 0;
    private final Context context;

    HttpReportScheduler() {
        this.context = AppContext.getContext();
        limitTracking = AppInfo.isDebuggable(context);

        // The handler must exist before requestMsgId runs, because a successful fetch calls
        // requestFlush, which posts to the handler.
        startHandlerThread();

        scheduleFlush();

        long uid = UserIdStore.getUidLong();
        String token = UserIdStore.getUidToken();
        if (uid >= 0 && !TextUtils.isEmpty(token)) {
            // When a uid and token are already stored, the blocking HTTP GET runs on the thread
            // that constructs this object.
            requestMsgId();
        }
    }

    private void removeFlushCallbacks() {
        try {
            AppContext.getMainHandler().removeCallbacks(flushRunnable);
        } catch (Exception ignored) {
        }
    }

    private void removeSentEvents(List<ReportEvent> events, int lastMsgId) {
        Iterator<ReportEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            ReportEvent event = iterator.next();
            if (event.getEventId() != 0 && lastMsgId >= event.getEventId()) {
                String message = "remove msgid: " + event.getEventId();
                iterator.remove();
            }
        }
    }

    private void removeSentEventsFromMap(Map<Long, List<ReportEvent>> events, int lastMsgId) {
        if (events == null) {
            return;
        }
        Iterator<Map.Entry<Long, List<ReportEvent>>> iterator = events.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, List<ReportEvent>> entry = iterator.next();
            List<ReportEvent> eventList = entry.getValue();
            removeSentEvents(eventList, lastMsgId);
            if (eventList.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * Expects data holding nextid, nonce and results. A missing field throws and the exception is
     * swallowed, so msgId is not advanced and nothing is requeued.
     */
    private void handleResponse(JSONObject json, List<ReportEvent> allEvents) {
        try {
            long nextId = json.getLong("nextid");
            String nonce = json.getString("nonce");

            JSONArray array = json.getJSONArray("results");
            List<ReportEvent> eventToAdd = new LinkedList<>();

            if (array != null && array.length() > 0 && allEvents != null && allEvents.size() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject eventResult = array.getJSONObject(i);
                    long eventId = eventResult.getLong("id");
                    int errCode = eventResult.getInt("errcode");

                    if (errCode == -1) { // duplicate msgid
                        String message = "duplicate msg id: " + eventId;
                        for (ReportEvent event : allEvents) {
                            if (event.getEventId() == eventId) {
                                message = "duplicate msg id: " + eventId + ", event.getSentTimes()=" + event.getSentCount();
                                // An event reported as a duplicate after one send gets id 0 and
                                // count 0 and goes back to the queue to be renumbered. Other
                                // duplicates are not requeued.
                                if (event.getSentCount() == 1) { // retry event
                                    event.setEventId(0);
                                    event.setSentCount(0);
                                    eventToAdd.add(event);
                                }
                            }
                        }
                    }
                }
            }

            //update msgid to nextid
            updateMsgId(nextId);

            // Requeued at the head, so these events are renumbered and sent first on the next
            // pass.
            if (!eventToAdd.isEmpty()) {
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, eventToAdd);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPendingEvents() {
        // If any requirement is missing, the queue is left as it is until the next flush message.
        if (!DeviceInfo.isNetworkConnected(context)
                || TextUtils.isEmpty(UserIdStore.getUidToken())
                || UserIdStore.getUidLong() <= 0
        ) {
            Logger.logInfo(TAG, "Network not Available or no uid or token");
            return;
        }

        // The first pass only fetches the id. requestMsgId posts another flush on success, and
        // sending resumes then.
        if (!msgIdFetched) {
            requestMsgId();
            return;
        }

        synchronized (lock) {
            // When disabled, events stay queued, and setEnabled(true) requests a flush.
            if (!enabled) {
                return;
            }

            List<ReportEvent> events;
            List<ReportEvent> allEvents;
            String message = "" + nonce;
            // copy events from pending
            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) {
                    return;
                }
                events = new LinkedList<>();
                message = "" + nonce;
                Iterator<ReportEvent> it = pendingEvents.iterator();
                while (it.hasNext()) {
                    events.add(it.next());
                    it.remove();
                }
            }

            if (!events.isEmpty()) {
                allEvents = new LinkedList<>(events);
                // On failure, every event in the batch loses its id and send count and is requeued
                // at the head, to be renumbered next time. msgId keeps its advanced value, so
                // those ids are skipped.
                if (!postEvents(events)) {
                    for (ReportEvent event : allEvents) {
                        event.setEventId(0);
                        event.setSentCount(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, allEvents);
                    }
                    events.clear();
                }
            }
        }
    }


    private String getMsgIdUrl() {
        return ReportUtils.getString(AppContext.getContext(), ReportKeys.MM2_WSS_URL_PREFIX_PREF, "") + ReportEndpoints.USER_MSG_ID_PATH;
    }

    private void startHandlerThread() {

        handlerThread = new HandlerThread("report event");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                switch (what) {
                    case ReportEndpoints.MSG_FLUSH_WHAT:
                        sendPendingEvents();
                        break;
                }
            }
        };
    }

    private long getMsgId() {
        return this.msgId;
    }

    /**
     * Returns false when building the payload fails, when the response is null or when the code is
     * nonzero. An unparsable response returns true, so the batch is not resent.
     */
    private boolean postEvents(List<ReportEvent> events) {
        long uid = UserIdStore.getUidLong();
        String pgVerString = AppInfo.getVersionName(AppContext.getContext());
        int pgVerCode = AppInfo.getVersionCode(AppContext.getContext());
        int sessionTime = ReportUtils.currentTimeSeconds();


        JSONArray eventJsonArray = new JSONArray();
        JSONObject jsonPayload = new JSONObject();
        long eventMsgId;
        String response;
        try {
            Iterator<ReportEvent> it = events.iterator();
            ReportEvent event;
            eventMsgId = getMsgId();
            long nextMsgId = eventMsgId;
            while (it.hasNext()) {
                event = it.next();
                // Counted before numbering, so handleResponse sees 1 for an event on its first
                // send.
                event.setSentCount(event.getSentCount() + 1);

                // New events get consecutive ids after msgId. Example: with msgId 100, three
                // events without ids get 101, 102 and 103, msgId ends at 103, and the packet msgid
                // is the last event's id.
                if (event.getEventId() == 0) {
                    nextMsgId += 1;
                    updateMsgId(nextMsgId);
                    event.setEventId(nextMsgId);
                }

                eventMsgId = event.getEventId();
                JSONObject eventJson = new JSONObject();
                eventJson.put("id", event.getEventId());
                eventJson.put("time", event.getTimestamp());
                eventJson.put("type", event.getEventName());

                eventJson.put("data", event.getEventData().toJson());
                eventJsonArray.put(eventJson);
            }
            jsonPayload.put("uid", uid);
            jsonPayload.put("token", UserIdStore.getUidToken());
            jsonPayload.put("msgid", eventMsgId);
            jsonPayload.put("sessiontime", sessionTime);
            jsonPayload.put("pgverstring", pgVerString);
            jsonPayload.put("pgvercode", pgVerCode);
            // The events array is sent as a JSON string inside the payload, not as a nested array.
            jsonPayload.put("events", eventJsonArray.toString());
            // the nonce grows with every request and never lags behind the clock
            nonce += 1;
            long now = System.currentTimeMillis();
            // Example: with a previous nonce of 5000 and a clock of 4999, the nonce becomes 5001.
            // With a clock of 9000, it becomes 9000.
            nonce = (nonce < now) ? now : nonce;
            jsonPayload.put("nonce", nonce);
            String message = "send event msgId: " + eventMsgId + " id: " + nonce;
            String payload = jsonPayload.toString();
            // the token is left out of the logged copy
            JSONObject logPayload = new JSONObject(payload);
            logPayload.remove("token");
            Logger.logInfo(TAG, "send: " + logPayload);
            response = ReportUtils.postJson(getReportUrl(), payload);
            Logger.logInfo(TAG, "receive: " + response);
            if (response == null) {
                //request error
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        try {
            JSONObject json = new JSONObject(response);
            long code = json.getLong("code");

            if (code != 0) {
                //server response error
                return false;
            }

            JSONObject dataObj = json.getJSONObject("data");
            // Given only this batch's events, which still hold the ids they were sent with.
            handleResponse(dataObj, events);
            return true;

        } catch (Exception e) {
            // parse error, lets not send same data
            e.printStackTrace();
            return true;
        }
    }

    private void requestMsgId() {
        // Returns at once after a successful fetch. A failure leaves the flag false, so the next
        // flush tries again.
        if (msgIdFetched) {
            return;
        }
        try {
            // A blocking call that runs on the thread of whoever calls requestMsgId, either the
            // constructor's thread or the handler thread.
            String query = getMsgIdUrl() + "?uid=" + UserIdStore.getUidLong() + "&token=" + UserIdStore.getUidToken();
            String response = HttpClient.get(query);
            if (response != null) {
                JSONObject json = new JSONObject(response);
                if (json.getLong("code") == 0) {
                    JSONObject dataObj = json.getJSONObject("data");
                    long msgId = dataObj.getLong("nextid");
                    // nextid becomes the current msgId, so the first new event gets nextid + 1.
                    updateMsgId(msgId);
                    msgIdFetched = true;
                    requestFlush();
                    String message = "get mgs Id success " + msgId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateMsgId(long msgId) {
        // Never lowers the id, so a smaller nextid cannot cause ids to be reused.
        if (this.msgId < msgId) {
            this.msgId = msgId;
        }
    }




    private String getReportUrl() {
        return ReportUtils.getString(AppContext.getContext(), ReportKeys.MM2_WSS_URL_PREFIX_PREF, "") + ReportEndpoints.USER_REPORT_PATH;
    }

    /**
     * Removing the callback first keeps at most one pending timer, even when this is called
     * repeatedly through postponeFlush.
     */
    private void scheduleFlush() {
        // Remove any scheduled action
        try {
            AppContext.getMainHandler().removeCallbacks(flushRunnable);
        } catch (Exception ignored) {
        }

        // Schedule new one in the future (long period)
        try {
            AppContext.getMainHandler().postDelayed(flushRunnable, 60000L);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            requestFlush();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void postponeFlush() {
        scheduleFlush();
    }

    @Override
    public void flush() {
        requestFlush();
    }

    @Override
    public void reportEvent(String key, BaseEvent eventPayload, boolean flush) {
        eventCount++;
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(key, eventPayload));
        }
        Logger.logInfo(TAG, "reportEvents " + key);
        // Example: the tenth report without flush requests a flush and resets the count. A report
        // with flush true does the same at any count.
        if (eventCount >= 10 || flush) {
            eventCount = 0;
            requestFlush();
        }
    }

    @Override
    public void reset() {
        retryCount = 0;
        requestFlush();
    }


    public void sendHandlerMessage(int what) {
        // Removing first leaves at most one pending message of this kind, so a burst of requests
        // becomes one send pass.
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    @Override
    public void onPause() {
        requestFlush();
    }

    public void requestFlush() {
        sendHandlerMessage(ReportEndpoints.MSG_FLUSH_WHAT);
    }
}
