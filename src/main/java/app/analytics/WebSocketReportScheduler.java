/*
 * Queues analytics events and sends them as JSON batches over an OkHttp WebSocket, numbering
 * events with a message id sequence shared with the server. Construction starts a background
 * handler thread, connects, and schedules a flush every 60 seconds on the main handler. When the
 * socket opens, the client either asks the server for its last acknowledged msgid or, if one is
 * already known, moves straight to GET_REPORT_MSGID_SUCCESS; only in that state do event batches
 * get through sendJson. Flushes run on the handler thread: all pending events go out as one
 * message, are held in eventsByMsgId under the batch id, and are dropped once acknowledged or put
 * back at the front of the queue on error codes or connection loss. Each connection loss schedules
 * a reconnect with exponential backoff.
 */
package app.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.events.BaseEvent;
import app.sdk.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Reports events to the server over a WebSocket connection.
 */
public class WebSocketReportScheduler extends WebSocketListener implements ReportScheduler {

    private static final String TAG = "appsflyer_ReportSocket";
    /**
     * Serializes flushEvents, both response handlers and onConnectionLost; pendingEvents and
     * eventsByMsgId are also locked on themselves because reportEvent adds events without holding
     * this lock.
     */
    private final Object lock = new Object();
    private final Context context;
    /**
     * Events not yet sent, oldest first; resent events are inserted at index 0 so the list stays
     * ordered by age.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<>();
    private final List<ReportEvent> failedEvents = new LinkedList<>();
    /**
     * Sent but unconfirmed batches, keyed by the batch "id" value taken from eventIdCounter, not
     * by msgid; handleEventResponse looks a batch up by the "id" in the server reply.
     */
    private final Map<Long, List<ReportEvent>> eventsByMsgId = new HashMap<>();
    /**
     * Re-posts itself after each run, giving one flush request every 60 seconds; the work itself
     * is forwarded to the background handler thread.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            requestFlush();
            scheduleFlush();
        }
    };
    /**
     * lastConnectTime and retryCount feed the reconnect delay computed in onConnectionLost.
     */
    long lastConnectTime = 0;
    int retryCount = 0;
    Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };
    /**
     * Counts reportEvent calls since the last forced flush; reaching 10 forces one.
     */
    private int pendingCount = 0;
    private HandlerThread handlerThread;
    private Handler handler;
    private boolean debugLog = false;
    /**
     * Moves INIT or CLOSED to CONNECTING in connect, to CONNECTED in requestMsgId, to
     * GET_REPORT_MSGID_SUCCESS on a msgid reply or on open with a known id, and to CLOSED in
     * onConnectionLost.
     */
    private ConnectionState state = ConnectionState.INIT;
    private WebSocket socket;
    /**
     * Highest event id assigned locally or learned from the server; only grows through
     * setMaxMsgId, except the reset to 0 on code -102. Zero means no id is known, which blocks
     * flushes and makes onOpen ask the server.
     */
    private long maxMsgId = 0;
    /**
     * Batch id source, seeded with wall-clock milliseconds; it rises by at least one per batch and
     * never falls behind the current time.
     */
    private long eventIdCounter = System.currentTimeMillis();
    /**
     * Set through setEnabled; while false, flushEvents returns before trying to send or reconnect.
     */
    private boolean networkAvailable = true;

    /**
     * initHandler must run before connect, because socket callbacks started by connect reach
     * onConnectionLost and requestFlush, which both post to the handler.
     */
    WebSocketReportScheduler() {
        context = AppContext.getContext();
        debugLog = AppInfo.isDebuggable(context);
        initHandler();
        connect();
        scheduleFlush();
    }


    private long getMaxMsgId(){
        return maxMsgId;
    }

    private boolean hasWssUrl() {
        String wss = ReportUtils.getString(context, ReportKeys.WSS_URL_PREF, "");
        return !TextUtils.isEmpty(wss);
    }

    /**
     * Runs only from INIT or CLOSED; without network or a stored URL it returns and leaves the
     * state unchanged, so a later flush or retry can try again. retryCount rises once per attempt
     * that passes these checks.
     */
    private synchronized void connect() {
        if (!(state == ConnectionState.INIT || state == ConnectionState.CLOSED)) {
            String saveMsg = "State is " + state + ", connect ignore!";
            return;
        }
        if (!DeviceInfo.isNetworkConnected(context)) {
            return;
        }
        if(!hasWssUrl()){
            return;
        }

        lastConnectTime = System.currentTimeMillis();
        retryCount++;
        WebSocket oldWebsocket = this.socket;

        state = ConnectionState.CONNECTING;
        // A fresh client is built for each attempt, with 15-second read and connect timeouts.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        String wssUrl = buildReportUrl();
        Logger.logVerbose(TAG, "report url: " + wssUrl);
        Request request = new Request.Builder()
                .url(wssUrl)
                .build();

        // The field is replaced before the old socket is cancelled, so callbacks from the old one
        // fail the identity checks below and cannot close the new connection. Those checks wait
        // for this synchronized method, so a fast callback of the new socket still finds it.
        this.socket = client.newWebSocket(request, this);
        if (oldWebsocket != null) {
            oldWebsocket.cancel();
        }
    }


    /**
     * Assigns consecutive ids above maxMsgId to events that have none and reports the last event's
     * id as the batch msgid. Example: maxMsgId 5 and a batch of three new events gives ids 6, 7, 8
     * and msgid 8. Each event's sentCount rises even when the send is refused.
     */
    private boolean sendEventBatch(List<ReportEvent> batch) {
        String uid = UserIdStore.getUid();
        String version = AppInfo.getVersionName(AppContext.getContext());
        int versionCode = AppInfo.getVersionCode(AppContext.getContext());
        int sessionTime = ReportUtils.currentTimeSeconds();
        JSONArray eventArray = new JSONArray();

        JSONObject request = newMessage("C2S_report_client_events");
        JSONObject dataObj = request.optJSONObject("data");
        try {
            long msgId = getMaxMsgId();
            long nextId = msgId;

            for (ReportEvent event : batch) {

                //update send times
                event.setSentCount(event.getSentCount() + 1);

                //max id is the event id
                if (event.getEventId() == 0L) {
                    nextId++;
                    setMaxMsgId(nextId);
                    event.setEventId(nextId);
                }
                msgId = event.getEventId();
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("evid", event.getEventId());
                jsonObj.put("evtime", event.getTimestamp());
                jsonObj.put("evtype", event.getEventName());
                jsonObj.put("data", event.getEventData().toJson());
                eventArray.put(jsonObj);
            }
            dataObj.put("msgid", msgId);
            dataObj.put("sessiontime", sessionTime);
            dataObj.put("uid", uid);
            dataObj.put("ver", version);
            dataObj.put("ver_code", versionCode);
            dataObj.put("events", eventArray);

            // Example: counter 1000 and now 5000 gives id 5000; counter 5000 and now 4000 gives
            // 5001.
            eventIdCounter += 1;
            long now = System.currentTimeMillis();
            if (eventIdCounter < now) {
                eventIdCounter = now;
            }
            dataObj.put("id", eventIdCounter);
            String saveMsg = "send event msgId: " + msgId + " id: " + eventIdCounter;
            // When sendJson refuses, the ids assigned above stay on the events and maxMsgId stays
            // raised.
            return sendJson(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 事件请求需已获取msgid才发送；请求msgid的消息不受此限制
     */
    private boolean sendJson(JSONObject json) {
        String type = json.optString("type");
        if (!(state == ConnectionState.GET_REPORT_MSGID_SUCCESS
            || TextUtils.equals(type, "C2S_get_report_msgid"))) {
            return false;
        }
        return sendRaw(json.toString());
    }

    /**
     * Sets CONNECTED first because sendRaw refuses to send in any earlier state;
     * handleMsgIdResponse handles the reply.
     */
    private void requestMsgId() {
        state = ConnectionState.CONNECTED;
        JSONObject rootJsonObj = newMessage("C2S_get_report_msgid");
        JSONObject dataObj = rootJsonObj.optJSONObject("data");
        try {
            dataObj.put("uid", UserIdStore.getUid());
            sendJson(rootJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises the value: with maxMsgId 10, a call with 7 leaves it at 10.
     */
    private void setMaxMsgId(long msgId){
        if(this.maxMsgId < msgId){
            this.maxMsgId = msgId;
        }
    }

    /**
     * Matches a reply to its sent batch by "id"; a reply without an id, or with an unknown one,
     * resends nothing. Once the batch is removed from the map, its events count as delivered
     * unless a per-event code puts them back in the queue. Codes -102 and -4 always requeue; -1
     * requeues only events sent once. Codes -102 and -1 also restart the msgid handshake.
     */
    private void handleEventResponse(JSONObject responseJson) {
        synchronized (lock) {
            JSONObject dataObj = responseJson.optJSONObject("data");
            if (dataObj == null) {
                return;
            }
            List<ReportEvent> resendList = new LinkedList<>();
            boolean shouldSync = false;
            try {
                // getInt and getLong throw when a field is missing, which skips the rest of this
                // block and goes to the catch.
                int code = dataObj.getInt("code");
                long msgId = dataObj.getLong("msgid");
                long id = -1;
                if (dataObj.has("id")) {
                    id = dataObj.getLong("id");
                }
                String saveMsg = "msg respond: msgid: " + msgId + ", code: " + code + ", id: " + id;
                List<ReportEvent> events = null;
                if (id > 0) {
                    synchronized (eventsByMsgId) {
                        events = eventsByMsgId.remove(id);
                    }
                }

                // A missing "events" array throws after the batch has already been removed from
                // the map, so none of its events are requeued.
                JSONArray eventsArray = dataObj.getJSONArray("events");
                if (eventsArray != null && eventsArray.length() > 0 && events != null) {

                    int sz = events.size();
                    if (sz > 0) {
                        for (int i = 0; i < eventsArray.length(); i++) {
                            JSONObject jobj = eventsArray.getJSONObject(i);
                            long evid = jobj.getLong("evid");
                            int evCode = jobj.getInt("code");
                            switch (evCode) {
                                case -102:
                                    saveMsg = "cfc error: " + evid;
                                    for (ReportEvent event : events) {
                                        if (event.getEventId() == evid) {
                                            //retrans

                                            event.setEventId(0L);
                                            event.setSentCount(0);
                                            resendList.add(event);
                                            shouldSync = true;
                                        }
                                    }
                                    break;

                                case -4:
                                    saveMsg = "server not do, id: " + evid;
                                    //retrans
                                    for (ReportEvent event : events) {
                                        if (event.getEventId() == evid) {
                                            event.setEventId(0L);
                                            event.setSentCount(0);
                                            resendList.add(event);
                                        }
                                    }
                                    break;

                                case -1:
                                    saveMsg = "duplicate msg id: " + evid;
                                    //retrans
                                    for (ReportEvent event : events) {
                                        if (event.getEventId() == evid) {
                                            saveMsg = "duplicate msg id: " + evid + ", event.getSentTimes()=" + event.getSentCount();
                                            // Only an event sent exactly once gets a fresh id; a
                                            // duplicate report after several sends is treated as
                                            // already received.
                                            if (event.getSentCount() == 1) {
                                                event.setEventId(0L);
                                                event.setSentCount(0);
                                                resendList.add(event);
                                                shouldSync = true;
                                            }
                                        }
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!resendList.isEmpty()) {
                synchronized (pendingEvents) {
                    // Index 0 keeps requeued events ahead of newer ones, matching the order
                    // onConnectionLost uses.
                    pendingEvents.addAll(0, resendList);
                }
            }

            if(shouldSync){
                // requestMsgId drops the state to CONNECTED, so further batches are refused until
                // the msgid reply restores GET_REPORT_MSGID_SUCCESS.
                requestMsgId();
            }
        }
    }

    /**
     * Removing before posting keeps at most one pending flushTask; anything thrown by the main
     * handler is swallowed.
     */
    private void scheduleFlush() {
        try {
            AppContext.getMainHandler().removeCallbacks(flushTask);
        } catch (Exception ignored) {
        }

        try {
            AppContext.getMainHandler().postDelayed(flushTask, 60000L);
        } catch (Exception ignored) {
        }
    }

    private void cancelFlush() {

        try {
            AppContext.getMainHandler().removeCallbacks(flushTask);
        } catch (Exception ignored) {
        }
    }

    /**
     * Dispatches on the "type" field; unknown types and text that is not valid JSON are ignored.
     */
    private void handleIncoming(String message) {
        try {
            if (debugLog) {
                String saveMsg = "onReceiveMsg: " + message;
            }

            JSONObject jsonObject = new JSONObject(message);
            //message type.
            String type = jsonObject.optString("type", "");
            switch (type) {
                case "S2C_get_report_msgid":
                    handleMsgIdResponse(jsonObject);
                    break;
                case "S2C_report_client_events":
                    handleEventResponse(jsonObject);
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops events whose nonzero id is at or below the acknowledged msgid. Example with ack 7: ids
     * 5 and 7 are removed, while 8 and unassigned 0 stay.
     */
    private void removeAckedEvents(List<ReportEvent> events, int ackMsgId) {
        Iterator<ReportEvent> iter = events.iterator();
        while (iter.hasNext()) {
            ReportEvent event = iter.next();
            if (event.getEventId() != 0L && ackMsgId >= event.getEventId()) {
                String saveMsg = "remove msgid: " + event.getEventId();
                iter.remove();
            }
        }
    }

    /**
     * Also drops map entries whose batch list becomes empty.
     */
    private void removeAckedFromMap(Map<Long, List<ReportEvent>> map, int ackMsgId) {
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<Long, List<ReportEvent>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, List<ReportEvent>> entry = it.next();
            List<ReportEvent> list = entry.getValue();
            removeAckedEvents(list, ackMsgId);
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Code -102 clears maxMsgId and runs the connection-loss path, which marks the state CLOSED,
     * requeues unconfirmed events and schedules a reconnect. Because the id is now 0, the next
     * onOpen asks the server again. Any other nonzero code, or a missing msgid, leaves the state
     * at CONNECTED, so batches stay blocked.
     */
    private void handleMsgIdResponse(JSONObject responseJson) {
        synchronized (lock) {
            JSONObject dataObj = responseJson.optJSONObject("data");
            if (dataObj == null) {
                return;
            }
            int code = dataObj.optInt("code", -1);
            if (code == -102) {
                maxMsgId = 0;
                //关闭连接，重新获取id
                onConnectionLost();
                return;
            }
            if (code != 0) {
                return;
            }

            int msgId = dataObj.optInt("msgid", -1);
            if (msgId == -1) {
                return;
            }
            String saveMsg = "get msgid: " + msgId;

            // The server value can only raise the counter, so events already given higher local
            // ids keep them.
            setMaxMsgId(msgId);
            state = ConnectionState.GET_REPORT_MSGID_SUCCESS;
            //过滤掉已被服务器确认的事件
            //update pending
            synchronized (pendingEvents) {
                removeAckedEvents(pendingEvents, msgId);
            }
            //update sent

            synchronized (eventsByMsgId) {
                removeAckedFromMap(eventsByMsgId, msgId);
            }
            //刷新缓存的事件
            requestFlush();
        }
    }

    private boolean sendSingleEvent(ReportEvent event) {
        String uid = UserIdStore.getUid();
        int sessionTime = ReportUtils.currentTimeSeconds();
        JSONArray eventArray = new JSONArray();

        JSONObject rootJson = newMessage("C2S_report_client_events");
        JSONObject dataObj = rootJson.optJSONObject("data");
        try {

            long msgId = getMaxMsgId();
            //update send times
            event.setSentCount(event.getSentCount() + 1);
            //max id is the event id
            if (event.getEventId() == 0L) {
                msgId++;
                setMaxMsgId(msgId);
                event.setEventId(msgId);
            }
            dataObj.put("msgid", event.getEventId());
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("evid", event.getEventId());
            jsonObj.put("evtime", event.getTimestamp());
            jsonObj.put("evtype", event.getEventName());
            jsonObj.put("data", event.getEventData().toJson());
            eventArray.put(jsonObj);

            dataObj.put("sessiontime", sessionTime);
            dataObj.put("uid", uid);
            dataObj.put("events", eventArray);

            return sendJson(rootJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the endpoint from the stored URL and keeps only a cfc query value. Example:
     * "X/?a=1&cfc=k&b=2" splits into "X" and "a=1&cfc=k&b=2", the text after the last "cfc=" is
     * "k&b=2", and the result is "X/report?cfc=k". A value that starts or ends with '&' becomes
     * empty. With no cfc the result is "X/report", and with no "/?" the result is the URL plus
     * "/report".
     */
    private String buildReportUrl() {
        String wss = ReportUtils.getString(context, ReportKeys.WSS_URL_PREF, "");
        //路由
        if (wss.contains("/?")) {
            String[] tmp = wss.split("/\\?");
            String cfc = "";
            String addr = wss;
            String params = "";
            if (tmp != null && tmp.length > 1) {
                addr = tmp[0];
                params = tmp[1];
            }
            if (params.contains("cfc=")) {
                String[] ps = params.split("cfc=");
                if (ps.length > 0) {
                    cfc = ps[ps.length - 1];
                    if (cfc.contains("&")) {
                        if (cfc.charAt(0) != '&' && cfc.charAt(cfc.length() - 1) != '&') {
                            cfc = cfc.split("&")[0];
                        } else {
                            cfc = "";
                        }
                    }
                }
                return addr + "/report" + "?cfc=" + cfc;
            }
            return addr + "/report";
        }
        return wss + "/report";
    }

    /**
     * Reads the field once into a local, so a socket swap during connect cannot change it between
     * the null check and the send. OkHttp's send returns false when the socket is closing or its
     * outgoing queue is full.
     */
    private boolean sendRaw(String msg) {
        if (!(state == ConnectionState.CONNECTED
                || state == ConnectionState.GET_REPORT_MSGID_SUCCESS)) {
            return false;
        }
        WebSocket ws = socket;
        if (ws == null) {
            return false;
        }
        if (debugLog) {
            String saveMsg = "sendSocketMsg: " + msg;
        }
        return ws.send(msg);
    }

    /**
     * Runs on the handler thread. If no msgid or uid is known yet, it calls connect, which does
     * nothing unless the state is INIT or CLOSED. The whole pending list goes out as one batch. On
     * success the events move into eventsByMsgId under the batch id; on failure they stay pending
     * with their new ids.
     */
    private void flushEvents() {
        synchronized (lock) {
            if (!networkAvailable) {
                return;
            }
            if (state != ConnectionState.GET_REPORT_MSGID_SUCCESS
                    || TextUtils.isEmpty(UserIdStore.getUid())
                    || getMaxMsgId() == 0) {
                //重连
                Logger.logInfo(TAG, "Network not Available or no uid");
                connect();
                return;
            }
            List<ReportEvent> sent = new LinkedList<>();
            boolean success = false;
            long sendingId = eventIdCounter;
            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) {
                    return;
                }
                success = sendEventBatch(pendingEvents);
                if (success) {
                    // Read after sendEventBatch has raised the counter, so the map key equals the
                    // "id" put in the message.
                    sendingId = eventIdCounter;
                    Iterator<ReportEvent> iter = pendingEvents.iterator();
                    while (iter.hasNext()) {
                        ReportEvent event = iter.next();
                        sent.add(event);
                        iter.remove();
                    }
                }
            }
            if (success) {
                synchronized (eventsByMsgId) {
                    eventsByMsgId.put(sendingId, sent);
                }
            }
        }
    }

    /**
     * Returns {"type": type, "data": {}}; callers fill "data" through optJSONObject.
     */
    private JSONObject newMessage(String type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            JSONObject dataObj = new JSONObject();
            obj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Requeued events keep their ids, so a later msgid reply can still confirm and remove them.
     * Backoff example: three attempts in a row, the last one 10 seconds ago, give 2000 × 2^3 =
     * 16000 ms. If the last attempt was more than 150 seconds ago, the delay is 2 seconds and the
     * count resets.
     */
    private void onConnectionLost() {
        synchronized (lock) {
            state = ConnectionState.CLOSED;
            //已发送但未确认的事件放回待发送列表
            List<ReportEvent> unackedEvents = new LinkedList<>();
            synchronized (eventsByMsgId) {
                if (!eventsByMsgId.isEmpty()) {
                    Collection<List<ReportEvent>> lists = eventsByMsgId.values();
                    for (List<ReportEvent> list : lists) {
                        unackedEvents.addAll(list);

                        String saveMsg = "closed: not send msg count: " + list.size();
                    }
                }
                eventsByMsgId.clear();
            }
            synchronized (pendingEvents) {
                //尾部的数据为最新事件，需要放在尾部
                pendingEvents.addAll(0, unackedEvents);
            }

            // exponential backoff while reconnects keep failing quickly
            long now = System.currentTimeMillis();
            long delay = 2000L;
            if (now - lastConnectTime < 150000L) {
                delay = (long) (2000L * Math.pow(2, retryCount));
            } else {
                retryCount = 0;
            }
            String saveMsg = "RetryTime: " + retryCount + ", delay: " + delay;
            handler.removeCallbacks(retryTask);
            handler.postDelayed(retryTask, delay);
        }
    }

    private void initHandler() {
        // Flushes and reconnect retries run on this one thread, so they never overlap each other.
        handlerThread = new HandlerThread("report event");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        flushEvents();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * sendHandlerMessage removes any queued message first, so repeated requests before the thread
     * wakes give a single flush.
     */
    void requestFlush() {
        sendHandlerMessage(1);
    }

    @Override
    public void setEnabled(boolean enabled) {
        //immediately request dispatch
        this.networkAvailable = enabled;
        if (enabled) {
            requestFlush();
        }
    }

    @Override
    public void postponeFlush() {
        scheduleFlush();
    }

    @Override
    public void flush() {
        // Only opens a connection; sending happens later through onOpen and requestFlush.
        connect();
    }

    @Override
    public void reportEvent(String type, BaseEvent event, boolean flushImmediate) {
        // Every tenth call, or any call with flushImmediate set, resets the count and requests a
        // flush.
        pendingCount++;

        synchronized (pendingEvents) {
            ReportEvent reportEvent = new ReportEvent(type, event);
            pendingEvents.add(reportEvent);
        }
        Logger.logInfo(TAG, "reportEvents " + type);

        //request to flush immediately
        if (pendingCount >= 10 || flushImmediate) {
            pendingCount = 0;
            requestFlush();
        }
    }

    @Override
    public void reset() {
        // Restarts the backoff at its smallest step before trying to connect.
        retryCount = 0;
        connect();
    }

    /**
     * Synchronized on this like connect, so a callback waits until connect has stored the new
     * socket before comparing.
     */
    private synchronized boolean isCurrent(WebSocket webSocket) {
        return socket == webSocket;
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (!isCurrent(webSocket)) {
            return;
        }
        String saveMsg = "onClosing code: " + code + ", reason: " + reason;
        onConnectionLost();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (!isCurrent(webSocket)) {
            return;
        }

        // With an id already known, the handshake is skipped and queued events are flushed at
        // once.
        if(getMaxMsgId() == 0){
            requestMsgId();
        }else{
            state = ConnectionState.GET_REPORT_MSGID_SUCCESS;
            requestFlush();
        }

    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (!isCurrent(webSocket)) {
            return;
        }
        handleIncoming(text);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @androidx.annotation.Nullable Response response) {
        // Callbacks from a replaced socket are ignored, so only the current connection can trigger
        // a reconnect.
        if (!isCurrent(webSocket)) {
            return;
        }
        String saveMsg = "onFailure: " + t.toString();
        onConnectionLost();
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (!isCurrent(webSocket)) {
            return;
        }
        String saveMsg = "onClosed code: " + code + ", reason: " + reason;
        onConnectionLost();
    }

    void reportImmediately(String eventName, BaseEvent event) {
        reportEvent(eventName, event, true);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        requestFlush();
    }

    void sendHandlerMessage(int msgId) {
        // Message code 1 maps to flushEvents in initHandler.
        handler.removeMessages(msgId);
        handler.sendEmptyMessage(msgId);
    }

    /**
     * Declared in lifecycle order; connect accepts only INIT and CLOSED, and sendRaw accepts only
     * CONNECTED and GET_REPORT_MSGID_SUCCESS.
     */
    enum ConnectionState {
        INIT,
        CONNECTING,
        CONNECTED,
        GET_REPORT_MSGID_SUCCESS,
        CLOSED
    }
}
