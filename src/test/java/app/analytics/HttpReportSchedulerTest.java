/*
 * Tests the HTTP reporter (mode mm2) through the helpers in ReportingTest: loginHttp, then idle to
 * run the main and report loopers, then drain or next to read what the report server accepted. One
 * test checks batching. Nine events post nothing, the tenth posts all ten at once, and a lone
 * later event goes out once the main looper is advanced 60 seconds. The other test checks that an
 * event whose ids were already reported by another device is requeued under a fresh id.
 */
package app.analytics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class HttpReportSchedulerTest extends ReportingTest {

    @Test
    public void everyTenthEventAndTheMinuteTimerPostNumberedBatches() throws Exception {
        loginHttp(31);
        // The login posts events of its own, and the second one accepted carries id 3, so the
        // events logged below are numbered from 4.
        assertEquals(3, drain().get(1).getLong("id"));
        for (int i = 0; i < 9; i++) {
            EventTracker.logNormalEvent("e" + i, null);
        }
        idle();
        assertTrue(drain().isEmpty());
        EventTracker.logNormalEvent("e9", null);
        idle();
        List<JSONObject> batch = drain();
        assertEquals(10, batch.size());
        for (int i = 0; i < 10; i++) {
            // Event eN must carry id 4 + N, so e0 gets 4 and e9 gets 13.
            assertEquals("e" + i + " " + (4 + i), batch.get(i).getJSONObject("data").getString("name")
                    + " " + batch.get(i).getLong("id"));
        }
        EventTracker.logNormalEvent("late", null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        idle();
        // The timer-driven post continues the numbering: e9 took 13, so "late" gets 14.
        assertEquals(14, next("late").getLong("id"));
    }

    @Test
    public void failedPostsAndDuplicateIdsAreRequeued() throws Exception {
        loginHttp(32);
        server.busy = 1;
        EventTracker.logUserStatus("retry", "1", true);
        idle();
        otherDeviceTakes("32", 5, 6);
        EventTracker.flushEvents();
        idle();
        EventTracker.flushEvents();
        idle();
        // Ids 5 and 6 were already reported under uid 32 by the other device, so the retried event
        // cannot use them and lands on 7.
        assertEquals(7, next("retry").getLong("id"));
    }
}
