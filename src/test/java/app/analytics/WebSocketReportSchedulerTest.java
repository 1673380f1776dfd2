/*
 * Tests the WebSocket reporter, which is what EventTracker.init builds by default (mm1), against
 * the report server. Ids continue from the msgid the socket login asked for, and duplicate or
 * unfinished events are resent under new ids. A cfc mismatch closes the socket until a login
 * carries the new cfc, and a lost connection reconnects after a 4000 ms delay and sends what
 * waited. The socket works off the test thread, so awaitState polls the reporter's private state
 * field and next blocks on the server's queue. Two smaller tests call buildReportUrl by reflection
 * and read the signature hash with no context set.
 */
package app.analytics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

public class WebSocketReportSchedulerTest extends ReportingTest {

    /** mm1 (the default) after onWssLogin: the launch events, numbered from the server's msgid. */
    private JSONObject loginWs(String uid, String query) throws Exception {
        EventTracker.init(app);
        EventTracker.onWssLogin(uid, server.wsUrl() + query);
        idle();
        // next passes over anything else until the launch event, whose id tells where numbering
        // starts.
        return next("app_game_launcher");
    }

    /**
     * Polls up to 100 times at 50 ms intervals (about five seconds). String.valueOf turns a null
     * field into "null", so the comparison never throws, and the final assert reports the last
     * state read.
     */
    private static void awaitState(String state) throws Exception {
        Object now = null;
        for (int i = 0; i < 100 && !state.equals(now); i++) {
            Thread.sleep(50);
            now = String.valueOf(field(WebSocketReportScheduler.class, "state").get(sink()));
        }
        assertEquals(state, now);
    }

    @Test
    public void socketSendsBatchesNumberedFromTheMsgidItAskedFor() throws Exception {
        server.cfc = "xy";
        // The server's cfc matches the one in the login query, so the login is accepted and the
        // launch event gets 3; the next event must get 4.
        assertEquals(3, loginWs("u1", "/?a=1&cfc=xy&b=2/").getLong("id"));
        EventTracker.logUserStatus("vip", "gold", true);
        JSONObject vip = next("vip");
        assertEquals("4 USER_STATUS gold ws", vip.getLong("id") + " " + vip.getString("type") + " "
                + vip.getJSONObject("data").getString("value") + " " + vip.getString("via"));
    }

    @Test
    public void reportUrlKeepsOnlyTheCfcValue() throws Exception {
        AppContext.setContext(app);
        WebSocketReportScheduler reporter = new WebSocketReportScheduler();
        Method build = WebSocketReportScheduler.class.getDeclaredMethod("buildReportUrl");
        build.setAccessible(true);
        // A query without cfc is dropped entirely, a cfc pair is kept, and a URL with a path but
        // no query gets /report appended after that path.
        String[][] cases = {{"wss://h/?cfc=ab", "wss://h/report?cfc=ab"}, {"wss://h/?a=1", "wss://h/report"},
                {"wss://h/?a=1&cfc=xy&", "wss://h/report?cfc="}, {"wss://h/ws", "wss://h/ws/report"}};
        for (String[] c : cases) {
            ReportUtils.putString(app, ReportKeys.WSS_URL_PREF, c[0]);
            assertEquals(c[1], build.invoke(reporter));
        }
        ((HandlerThread) field(WebSocketReportScheduler.class, "handlerThread").get(reporter)).quit();
    }

    @Test
    public void signatureHashIsEmptyBeforeTheContextIsSet() {
        AppContext.setContext(null);
        assertEquals("", DeviceInfo.getAppSignatureHash());
        // The context is restored because the tests after this one rely on AppContext pointing at
        // the app.
        AppContext.setContext(app);
    }

    @Test
    public void duplicateAndNotDoneEventsAreSentAgainWithNewIds() throws Exception {
        loginWs("u2", "");
        otherDeviceTakes("u2", 4, 5);
        EventTracker.logUserStatus("dup", "1", true);
        // The other device took 4 and 5 under u2, so "dup" skips past them to 6.
        assertEquals(6, next("dup").getLong("id"));

        server.busy = 1;
        EventTracker.logUserStatus("busy", "1", true);
        JSONObject event = null;
        for (int i = 0; i < 50 && event == null; i++) {
            // Each round advances the main looper 60 seconds to fire the retry timer, then waits
            // up to 200 ms, for at most 50 rounds. The event that was not done is resent with a
            // new id, 8 instead of the 7 that follows "dup".
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
            event = server.received.poll(200, TimeUnit.MILLISECONDS);
        }
        assertEquals("busy 8", event.getJSONObject("data").getString("name") + " " + event.getLong("id"));
    }

    @Test
    public void cfcErrorClosesTheSocketUntilALoginWithTheNewCfc() throws Exception {
        server.cfc = "a";
        loginWs("u3", "/?cfc=a");
        server.cfc = "b";
        EventTracker.logUserStatus("moved", "1", true);
        // The server now expects cfc "b" while the socket logged in with "a", so the reporter must
        // end in CLOSED.
        awaitState("CLOSED");
        EventTracker.onWssLogin("u3", server.wsUrl() + "/?cfc=b");
        idle();
        // "moved" was held while the socket was closed and goes out after the new login as id 4.
        assertEquals(4, next("moved").getLong("id"));
    }

    @Test
    public void lostConnectionReconnectsAfterBackoffAndSendsWhatWaited() throws Exception {
        loginWs("u4", "");
        server.restart();
        Duration retry = Duration.ZERO;
        // Once the restarted server drops the socket, the reporter schedules a reconnect on its
        // looper; this waits until that task shows up.
        for (int i = 0; i < 100 && retry.isZero(); i++) {
            Thread.sleep(50);
            retry = shadowOf(reporterLooper()).getNextScheduledTaskTime();
        }
        // The reconnect is scheduled 4000 ms after the current uptime.
        assertEquals(4000, retry.toMillis() - SystemClock.uptimeMillis());
        EventTracker.logNormalEvent("waited", null);
        shadowOf(reporterLooper()).idleFor(Duration.ofMillis(3999));
        // At 3999 ms the reconnect has not yet run; one more millisecond lets it run, and the
        // waiting event is sent as id 4.
        assertEquals("CLOSED", String.valueOf(field(WebSocketReportScheduler.class, "state").get(sink())));
        shadowOf(reporterLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(4, next("waited").getLong("id"));
    }
}
