/*
 * Tests EventTracker against ReportingTest's server: the report type and data fields of each log
 * call, which reporter a mode's login feeds, and the game-time event sent when the activity goes
 * to the background. Events wait in a batch until flushEvents or the background, and are then
 * drained from the server.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EventTrackerTest extends ReportingTest {

    @Test
    public void eachLogCallReachesTheServerAsItsEvent() throws Exception {
        loginHttp(7);
        EventTracker.logFilteredEvent("level", "5", false);
        EventTracker.logUserEvent("coins", 30, false);
        EventTracker.logUserStatus("music", "off", false);
        EventTracker.logNormalEvent("shop", Collections.singletonMap("item", (Object) "sword"));
        EventTracker.logJsonEvent("quest", new JSONObject().put("step", 2));
        EventTracker.logJsonStringEvent("chat", "{\"len\":4}", false);
        // The arguments appear as adSource max, adFormat rewarded, adUnitId u1, adUnitName Reward,
        // event show, adValue 0.25, name ad, value v, ecpmType exact and network applovin, as the
        // assertions below read them.
        EventTracker.logAdEvent("max", "rewarded", "u1", "Reward", "show", 0.25, "ad", "v", "exact", "applovin");
        EventTracker.flushEvents();
        idle();

        Map<String, JSONObject> got = new HashMap<>();
        for (JSONObject event : drain()) {
            // Indexes the received events by data.name, so a later event with the same name would
            // replace an earlier one; every name used here is unique.
            got.put(event.getJSONObject("data").optString("name"), event);
        }
        assertEquals("NORMAL 5", typeAndData(got, "level", "value"));
        assertEquals("USER_EVENT 30", typeAndData(got, "coins", "value"));
        assertEquals("USER_STATUS off", typeAndData(got, "music", "value"));
        // A map given to logNormalEvent and a JSON string given to logJsonStringEvent both arrive
        // as a params object.
        assertEquals("NORMAL {\"item\":\"sword\"}", typeAndData(got, "shop", "params"));
        assertEquals("NORMAL {\"step\":2}", typeAndData(got, "quest", "params"));
        assertEquals("NORMAL {\"len\":4}", typeAndData(got, "chat", "params"));
        assertEquals("AD_EVENT max", typeAndData(got, "ad", "adSource"));
        JSONObject ad = got.get("ad").getJSONObject("data");
        assertEquals("rewarded u1 Reward show 0.25 v exact applovin", ad.getString("adFormat") + " "
                + ad.getString("adUnitId") + " " + ad.getString("adUnitName") + " " + ad.getString("event") + " "
                + ad.getDouble("adValue") + " " + ad.getString("value") + " " + ad.getString("ecpmType") + " "
                + ad.getString("network"));
    }

    private static String typeAndData(Map<String, JSONObject> got, String name, String field) throws Exception {
        JSONObject event = got.get(name);
        return event.getString("type") + " " + event.getJSONObject("data").get(field);
    }

    /** mm1 is the socket reporter, fed by onWssLogin; mm2 the HTTP one, fed by onLoginSuccess. */
    @Test
    public void theModeChoosesTheReporterThatItsLoginFeeds() throws Exception {
        for (String mode : new String[]{"mm1", "mm2"}) {
            // Each mode starts from a fresh tracker; both logins are called, but only the one that
            // the mode's reporter listens to sends the launcher event, so its via field shows
            // which reporter ran.
            dropTracker();
            EventTracker.initWithMode(app, mode);
            EventTracker.onWssLogin(mode, server.wsUrl());
            EventTracker.onLoginSuccess(mode.length(), "token", server.httpUrl());
            idle();
            assertEquals(mode.equals("mm1") ? "ws" : "http", next("app_game_launcher").getString("via"));
        }
    }

    @Test
    public void activityCallbacksReportGameTimeAndFlushOnBackground() throws Exception {
        loginHttp(8);
        drain();
        MobclickAgent.events.clear();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Logging an event and sleeping 20 ms makes the session's stay at least 0.02 s before
        // pause and stop trigger the background flush.
        EventTracker.logNormalEvent("tap", null);
        Thread.sleep(20);
        activity.pause().stop();
        idle();

        List<JSONObject> events = drain();
        assertEquals(2, events.size());
        assertEquals("tap", events.get(0).getJSONObject("data").getString("name"));
        JSONObject session = events.get(1).getJSONObject("data").getJSONObject("params").getJSONObject("session");
        assertEquals("app_game_time", events.get(1).getJSONObject("data").getString("name"));
        double stay = session.getDouble("stay_time");
        assertTrue(stay >= 0.02 && stay < 5);
        // stay_time is in seconds and session_time minus start_time in milliseconds, so a stay of
        // 0.021 s matches a gap of 21 ms.
        assertEquals(session.getLong("session_time") - session.getLong("start_time"), Math.round(stay * 1000));
        // Umeng gets three events: app_game_time, whose value is the stay in milliseconds, then
        // the item event and the count event.
        assertEquals(3, MobclickAgent.events.size());
        assertEquals("app_game_time", MobclickAgent.events.get(0).id);
        assertEquals(Math.round(stay * 1000), (long) MobclickAgent.events.get(0).value);
        assertEquals("app_game_time_item app_game_time_cnt", MobclickAgent.events.get(1).id + " " + MobclickAgent.events.get(2).id);
    }
}
