/*
 * Queues analytics events and posts them in batches to a server from a background HandlerThread.
 * queueEvent appends to the shared pendingEvents list and posts a flush message. On the handler
 * thread, flushEvents takes a snapshot of the queue and passes it to sendEvents, which numbers the
 * events through buildPayload. buildPayload uses a message id stored in preferences and asks the
 * server for one when none is stored. Failed batches go back to the head of the queue. startThread
 * must run before queueEvent, because scheduleMessage uses the handler that startThread creates.
 */
package app.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.events.BaseEvent;
import app.sdk.Logger;

class EventReporter {

    private static String TAG = "appsflyer_EventReport";
    /**
     * Read from AppContext at construction, so setContext must already have run. With a null
     * context, preference reads return their defaults and writes do nothing.
     */
    private Context context;
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Written by callers and by the handler thread, and every access is synchronized on the list
     * itself.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<ReportEvent>();

    EventReporter() {
        this.context = AppContext.getContext();
    }

    private void sendEvents(List<ReportEvent> events) {
        // Remembers which events had no id before this send. buildPayload assigns ids in place, so
        // only these events are reset and requeued if the server reports a duplicate msgid.
        List<ReportEvent> reportEvents = new LinkedList<ReportEvent>();
        for (ReportEvent event : events) {
            if (event.getEventId() == 0) {
                reportEvents.add(event);
            }
        }

        JSONObject json = buildPayload(events);
        // A null payload means no starting msgid could be fetched or the payload could not be built.
        // The whole batch goes back to the front of the queue, keeping its order.
        if (json == null) {
            Logger.logError(TAG, "no msgid, put event list back");
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, events);
            }
            return;
        }

        String payload = json.toString();
        String url = buildUrl(ReportEndpoints.CLIENT_EVENTS_PATH);
        Logger.logInfo(TAG, "postEvent:" + payload);
        String response = ReportUtils.postJson(url, payload);
        if (response == null) {
            Logger.logInfo(TAG, "posthttp error! put event list back: " + payload);
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, events);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int result = jsonObject.getInt("code");
                Logger.logInfo(TAG, "postEvent[result]: " + response);

                if (result != 0) {
                    Log.e(TAG, "postEvent[error]: " + response);
                }
                // duplicate msgid
                if (result == -1) {
                    // Clearing the stored id makes the next buildPayload fetch a new start id from
                    // the server. Only events numbered in this batch get id 0 back and are
                    // requeued, while events that already carried an id are not requeued.
                    saveMsgId(0);
                    for (ReportEvent event : reportEvents) {
                        event.setEventId(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, reportEvents);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void flushEvents() {
        // If either check fails, events stay queued until the next flush message arrives.
        if (!DeviceInfo.isNetworkConnected(context) || TextUtils.isEmpty(UserIdStore.getUid())) {
            Logger.logInfo(TAG, "Network not Available or no uid");

            return;
        }

        List<ReportEvent> eventsCopy;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            }
            // Taking a snapshot and clearing the queue under the lock means the network call runs
            // without holding the lock, so new events can still be queued meanwhile.
            eventsCopy = new LinkedList<ReportEvent>(pendingEvents);
            pendingEvents.clear();
        }
        sendEvents(eventsCopy);

    }

    private long getStoredMsgId() {
        return ReportUtils.getLong(context, ReportKeys.MSGID_PREF, 0);
    }

    private String buildUrl(String suffix) {
        return ReportUtils.getString(context, ReportKeys.URL_PREFIX_PREF, "") + suffix;
    }

    private JSONObject buildPayload(List<ReportEvent> events) {

        String uid = UserIdStore.getUid();
        int sessionTime = ReportUtils.currentTimeSeconds();
        JSONArray eventJsonArray = new JSONArray();
        JSONObject jsonPayload = new JSONObject();
        long startMsgId;
        try {

            startMsgId = getStoredMsgId();
            // A stored id of 0 means there is none, so a start id is requested by posting only the
            // uid. A null response or a nonzero code aborts with null.
            if (startMsgId == 0) {
                JSONObject json = new JSONObject();
                json.put("uid", uid);
                Logger.logInfo(TAG, "no local msgid, request server msgid");
                String response = ReportUtils.postJson(buildUrl(ReportEndpoints.MSG_ID_PATH), json.toString());
                if (response == null) {
                    Logger.logError(TAG, "request msgid error");

                    return null;
                }

                JSONObject msgObject = new JSONObject(response);
                int msgResult = msgObject.optInt("code");

                if (msgResult != 0) {
                    Logger.logError(TAG, "request msgid error code: " + msgResult);

                    return null;
                }
                startMsgId = msgObject.optLong("msgid");
            }

            // The packet msgid is the id the first new event will get. Example: with 41 stored and
            // three events that have no id, the events get 42, 43 and 44, the packet msgid is 42,
            // and 44 is saved.
            long eventMsgId = startMsgId + 1;
            jsonPayload.put("msgid", eventMsgId);
            Logger.logInfo(TAG, "msg pack id: " + eventMsgId + ", size: " + events.size());
            for (ReportEvent event : events) {
                if (event.getEventId() == 0) {
                    startMsgId += 1;
                    event.setEventId(startMsgId);
                }
                JSONObject eventJson = new JSONObject();
                eventJson.put("evid", event.getEventId());
                eventJson.put("evtime", event.getTimestamp());
                eventJson.put("evtype", event.getEventName());

                eventJson.put("data", event.getEventData().toJson());
                eventJsonArray.put(eventJson);
            }
            // Saved before the POST, so these ids stay used up even if sending fails. Requeued
            // events keep their ids and are not renumbered.
            saveMsgId(startMsgId);
            jsonPayload.put("sessiontime", sessionTime);
            jsonPayload.put("uid", uid);
            jsonPayload.put("events", eventJsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonPayload;

    }


    private void saveMsgId(long id) {
        ReportUtils.putLong(context, ReportKeys.MSGID_PREF, id);
    }


    void queueEvent(String eventName, BaseEvent eventPayload) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(eventName, eventPayload));
        }

        Logger.logInfo(TAG, "reportEvents");
        scheduleMessage(ReportEndpoints.MSG_FLUSH_WHAT);
    }

    /**
     * Removing the pending message first collapses repeated requests into a single flush message.
     */
    void scheduleMessage(int what) {

        // remove previous message
        handler.removeMessages(what);
        // send new message
        handler.sendEmptyMessage(what);
    }


    void stopThread() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(handler);
        }
        if (handlerThread != null) {
            // Quitting stops the looper, so a later startThread is needed to create a new thread
            // and handler.
            handlerThread.quit();
        }
    }

    public void startThread() {
        handlerThread = new HandlerThread("report event");
        handlerThread.start();

        // Bound to the background looper, so flushEvents and its blocking HTTP calls stay off the
        // caller's thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                switch (what) {
                    case ReportEndpoints.MSG_FLUSH_WHAT:
                        flushEvents();
                        break;
                }
            }
        };
    }
}
