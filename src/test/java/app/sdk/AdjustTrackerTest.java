/*
 * Tests AdjustTracker against Adjust after an HTTP login. It checks the configuration built from
 * the app token and that events are tracked only for keys present in the custom params map. It
 * checks that EventTracker's user events reach Adjust under the same mapping and how attribution
 * callbacks set the two network getters. The events the tracker logged are then flushed through
 * the HTTP reporter and read back from the server.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import app.analytics.EventTracker;
import app.analytics.ReportingTest;

public class AdjustTrackerTest extends ReportingTest {

    @Test
    public void eventsGoToAdjustByKeyAndTheAttributionIsKeptAndLogged() throws Exception {
        loginHttp(41);
        AdjustTracker.initAdjust(app, "app-token");
        assertEquals("app-token production", Adjust.config.appToken + " " + Adjust.config.environment);
        AdjustTracker.setCustomParams(Collections.singletonMap("buy", "tok-buy"));
        // The key "buy" maps to "tok-buy", so tracking succeeds; a key missing from the map makes
        // both trackEvent and trackRevenueByKey return false and track nothing.
        assertTrue(AdjustTracker.trackRevenueWithOrder("buy", 99.0, "USD", "order-1"));
        assertFalse(AdjustTracker.trackEvent("unknown"));
        assertFalse(AdjustTracker.trackRevenueByKey("unknown", 1.0, "USD"));
        EventTracker.logUserEvent("buy", 1, false);
        assertEquals(2, Adjust.trackedEvents.size());
        AdjustEvent paid = Adjust.trackedEvents.get(0);
        assertEquals("tok-buy 99.0 USD order-1", paid.eventToken + " " + paid.revenue + " " + paid.currency + " " + paid.orderId);
        // The user event goes to Adjust under the same token but without revenue.
        assertEquals("tok-buy null", Adjust.trackedEvents.get(1).eventToken + " " + Adjust.trackedEvents.get(1).revenue);

        for (String network : new String[]{"Organic", "Facebook", "Google"}) {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.network = network;
            Adjust.attributionReceived(attribution);
        }
        // getNetwork gives the last network received, and getNoOrganicNetwork gives Facebook, the
        // first network received here that is not Organic.
        assertEquals("Google Facebook", AdjustTracker.getNetwork() + " " + AdjustTracker.getNoOrganicNetwork());
        EventTracker.flushEvents();
        idle();
        List<String> logged = new ArrayList<>();
        for (JSONObject event : drain()) {
            JSONObject data = event.getJSONObject("data");
            if (data.getString("name").equals("SdkChannel")) {
                logged.add("SdkChannel " + data.getString("value"));
            } else if (data.getString("name").equals("adjust_attribution")) {
                logged.add(data.getJSONObject("params").getJSONObject("attribution").getString("network"));
            }
        }
        // Every attribution is logged as adjust_attribution, and a single SdkChannel event with
        // Facebook is logged just before the Facebook attribution.
        assertEquals(Arrays.asList("Organic", "SdkChannel Facebook", "Facebook", "Google"), logged);
    }
}
