package app.analytics;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.lifecycle.AppLifecycleMonitor;
import reportserver.ReportServer;

/** Starts each test with a fresh tracker, preferences and stand-ins, and the report server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReportingTest {
    protected ReportServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        dropTracker();
        MobclickAgent.events.clear();
        MobclickAgent.errors.clear();
        MobclickAgent.pages.clear();
        Adjust.trackedEvents.clear();
        Adjust.config = null;
        app = RuntimeEnvironment.getApplication();
        server = new ReportServer();
    }

    @After
    public void stopServer() throws Exception {
        dropTracker();
        server.close();
    }

    /** Drops the tracker (App's start made one) with the lifecycle monitor that its init registered on the app. */
    protected static void dropTracker() throws Exception {
        Object sink = field(EventTracker.class, "eventSink").get(null);
        if (sink != null) {
            HandlerThread thread = (HandlerThread) field(sink.getClass(), "handlerThread").get(sink);
            thread.quit();
            // a report in flight must not outlive its test (the next test's App moves AppContext)
            thread.join(5000);
        }
        List<?> callbacks = (List<?>) field(Application.class, "mActivityLifecycleCallbacks").get(RuntimeEnvironment.getApplication());
        synchronized (callbacks) {
            callbacks.removeIf(callback -> callback instanceof AppLifecycleMonitor);
        }
        field(EventTracker.class, "eventSink").set(null, null);
        field(ReportUtils.class, "prefs").set(null, null);
    }

    protected static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static Object sink() throws Exception {
        return field(EventTracker.class, "eventSink").get(null);
    }

    /** The report thread's looper of the reporter the tracker built. */
    protected static Looper reporterLooper() throws Exception {
        Object sink = sink();
        return ((HandlerThread) field(sink.getClass(), "handlerThread").get(sink)).getLooper();
    }

    /** Runs what is due on the main thread, then on the report thread (HTTP posts finish in it). */
    protected static void idle() throws Exception {
        ShadowLooper.idleMainLooper();
        shadowOf(reporterLooper()).idle();
    }

    /** mm2: the HTTP reporter, logged in as uid. */
    protected void loginHttp(long uid) throws Exception {
        EventTracker.initWithMode(app, "mm2");
        EventTracker.onLoginSuccess(uid, "token" + uid, server.httpUrl() + "/");
        idle();
    }

    /** Another device of the same uid reports these ids first. */
    protected void otherDeviceTakes(String uid, long... ids) throws Exception {
        JSONArray events = new JSONArray();
        for (long id : ids) {
            events.put(new JSONObject().put("id", id).put("data", new JSONObject()));
        }
        ReportUtils.postJson(server.httpUrl() + ReportEndpoints.USER_REPORT_PATH,
                new JSONObject().put("uid", uid).put("nonce", 1).put("events", events.toString()).toString());
    }

    /** The next event the server accepted whose data has this name (others are passed over). */
    protected JSONObject next(String name) throws Exception {
        JSONObject event;
        do {
            event = server.received.poll(10, TimeUnit.SECONDS);
            assertNotNull("no event " + name, event);
        } while (!name.equals(event.getJSONObject("data").optString("name")));
        return event;
    }

    /** Every event the server has accepted so far, and no more. */
    protected List<JSONObject> drain() {
        List<JSONObject> events = new ArrayList<>();
        server.received.drainTo(events);
        return events;
    }
}
