/*
 * Tests the Umeng wrapper and the timed-event helper against the state recorded in MobclickAgent
 * and UMConfigure. The first test checks the init settings, that an error is forwarded only when
 * it differs from the last one, and the page resume and pause reports. The second checks that a
 * timed event is reported once, and only by endEvent.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.analytics.ReportingTest;
import app.helper.StatsHelper;

public class UmengAnalyticsTest extends ReportingTest {

    @Test
    public void umengGetsItsSettingsEachNewErrorAndThePages() {
        UmengAnalytics.initPublishSdk(app, "um-key");
        // Init passes the key with channel en_US and encryption turned on.
        assertEquals("um-key en_US true", UMConfigure.appKey + " " + UMConfigure.channel + " " + UMConfigure.encryptEnabled);
        assertEquals(MobclickAgent.EScenarioType.E_UM_NORMAL, MobclickAgent.scenarioType);
        for (String error : new String[]{"crash A", "crash A", "crash B", "crash A"}) {
            UmengAnalytics.reportError(error);
        }
        // Four reports become three. The second "crash A" repeats the last error and is dropped,
        // but "crash A" after "crash B" differs from the last one and is sent. Only the most
        // recent error is compared.
        assertEquals(Arrays.asList("crash A", "crash B", "crash A"), MobclickAgent.errors);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        UmengAnalytics.onResume(activity);
        UmengAnalytics.onPause(activity);
        // Pages are named by the activity's simple class name.
        assertEquals(Arrays.asList("resume Activity", "pause Activity"), MobclickAgent.pages);
    }

    @Test
    public void timedEventsSendTheirDurationOnceAndOnlyWithinTheLimit() throws Exception {
        StatsHelper.beginEvent(app, "level");
        Thread.sleep(5);
        long time = StatsHelper.endEvent(app, "level");
        assertTrue(time >= 5);
        // A second end returns 0, so ending an event discards its start time.
        assertEquals(0, StatsHelper.endEvent(app, "level"));
        StatsHelper.beginEvent(app, "boss");
        Thread.sleep(5);
        // With a limit of 0, endEventTimer still returns the elapsed time, but it records nothing:
        // only the level event reaches Umeng.
        assertTrue(StatsHelper.endEventTimer(app, "boss", 0) >= 5);
        assertEquals(1, MobclickAgent.events.size());
        assertEquals("level " + time, MobclickAgent.events.get(0).id + " " + MobclickAgent.events.get(0).value);
    }
}
