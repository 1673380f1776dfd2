package reportserver;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the analytics report server (outside code), on okhttp's MockWebServer on a free
 * localhost port. It speaks both protocols of the app's reporters over one store of accepted ids
 * per uid:
 * - HTTP (HttpReportScheduler): GET /api/v1/user-msgid answers {code 0, data {nextid}};
 *   POST /api/v1/user-report answers {code 0, data {nextid, nonce, results [{id, errcode}]}}.
 * - WebSocket at /report (WebSocketReportScheduler): C2S_get_report_msgid answers S2C_get_report_msgid
 *   {code, msgid}; C2S_report_client_events answers S2C_report_client_events
 *   {code, msgid, id, events [{evid, code}]}.
 * The msgid / nextid it gives is the highest id accepted from that uid (1 for a new uid, since the
 * clients read 0 as "none"); an event is accepted when its id is above it, else it is a duplicate
 * (-1). While busy (a count of reports or socket events still to turn away), an HTTP report fails
 * with 503 and a socket event gets -4 (not done). A socket opened with a cfc other than the
 * server's current cfc (when one is set) gets -102.
 * Accepted events are kept in received as {uid, id, type, time, data, via "http" or "ws"}.
 */
public class ReportServer extends Dispatcher implements Closeable {
    public final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    public volatile int busy;
    public volatile String cfc;
    private final Map<String, Long> lastIds = new HashMap<>();
    private MockWebServer server;

    public ReportServer() throws IOException {
        // a port of its own choosing makes MockWebServer bind with SO_REUSEADDR, so restart can rebind it
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        free.close();
        start(free.getLocalPort());
    }

    private void start(int port) throws IOException {
        server = new MockWebServer();
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + server.getPort();
    }

    public synchronized long lastId(String uid) {
        Long id = lastIds.get(uid);
        return id == null ? 1 : id;
    }

    /**
     * Accepts one event (id, type, time and data; "ev"-prefixed on the socket): 0, or -1 when its id
     * is not above the uid's highest.
     */
    private synchronized int accept(String uid, JSONObject event, String prefix) throws JSONException {
        long id = event.getLong(prefix + "id");
        if (id <= lastId(uid)) {
            return -1;
        }
        lastIds.put(uid, id);
        received.add(new JSONObject().put("uid", uid).put("id", id).put("via", prefix.isEmpty() ? "http" : "ws")
                .put("type", event.opt(prefix + "type")).put("time", event.opt(prefix + "time"))
                .put("data", event.opt("data")));
        return 0;
    }

    private synchronized boolean takeBusy() {
        return busy > 0 && busy-- > 0;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            String path = request.getRequestUrl().encodedPath();
            if (path.equals("/report")) {
                String socketCfc = request.getRequestUrl().queryParameter("cfc");
                return new MockResponse().withWebSocketUpgrade(new Socket(socketCfc));
            }
            if (path.equals("/api/v1/user-msgid")) {
                String uid = request.getRequestUrl().queryParameter("uid");
                return ok(new JSONObject().put("nextid", lastId(uid)));
            }
            if (path.equals("/api/v1/user-report") && request.getMethod().equals("POST")) {
                if (takeBusy()) {
                    return new MockResponse().setResponseCode(503);
                }
                JSONObject body = new JSONObject(request.getBody().readUtf8());
                String uid = body.getString("uid");
                JSONArray events = new JSONArray(body.getString("events"));
                JSONArray results = new JSONArray();
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    results.put(new JSONObject().put("id", event.getLong("id"))
                            .put("errcode", accept(uid, event, "")));
                }
                return ok(new JSONObject().put("nextid", lastId(uid))
                        .put("nonce", body.getString("nonce")).put("results", results));
            }
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse ok(JSONObject data) throws JSONException {
        return new MockResponse().setBody(new JSONObject().put("code", 0).put("data", data).toString());
    }

    /** One client's socket, opened with the given cfc. */
    private class Socket extends WebSocketListener {
        private final String socketCfc;

        Socket(String socketCfc) {
            this.socketCfc = socketCfc;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject message = new JSONObject(text);
                JSONObject data = message.getJSONObject("data");
                String uid = data.getString("uid");
                boolean cfcError = cfc != null && !cfc.equals(socketCfc);
                JSONObject answer = new JSONObject();
                if (message.getString("type").equals("C2S_get_report_msgid")) {
                    answer.put("code", cfcError ? -102 : 0).put("msgid", lastId(uid));
                } else {
                    JSONArray events = data.getJSONArray("events");
                    JSONArray results = new JSONArray();
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject event = events.getJSONObject(i);
                        int code = cfcError ? -102 : takeBusy() ? -4 : accept(uid, event, "ev");
                        results.put(new JSONObject().put("evid", event.getLong("evid")).put("code", code));
                    }
                    answer.put("code", 0).put("msgid", lastId(uid)).put("id", data.getLong("id"))
                            .put("events", results);
                }
                String type = message.getString("type").replace("C2S_", "S2C_");
                webSocket.send(new JSONObject().put("type", type).put("data", answer).toString());
            } catch (JSONException e) {
                webSocket.close(1003, "bad message");
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }
    }

    /** Restarts the server on its port: every open socket is lost, as in a lost connection. */
    public void restart() throws IOException {
        server.shutdown();
        start(server.getPort());
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
