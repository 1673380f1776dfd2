/*
 * Exercises the MAX ad wrappers (rewarded, interstitial, banner) through listeners built as
 * proxies that write each callback's name into heard. The tests then check that callback order,
 * the AD_EVENT reports drained from the server, the Adjust tokens tracked and the Umeng events.
 * Setup logs in over HTTP and starts Adjust before any ad is made.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.analytics.EventTracker;
import app.analytics.ReportingTest;
import app.sdk.AdjustTracker;

public class AdsTest extends ReportingTest {
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private FrameLayout frame;

    @Before
    public void start() throws Exception {
        loginHttp(21);
        AdjustTracker.initAdjust(app, "app-token");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        // MobclickAgent.events is a shared static list, so it is cleared here to keep earlier
        // tests' events out of umengAdEvents().
        MobclickAgent.events.clear();
    }

    /** A listener of the given MAX type (and of revenue) that writes down each callback's name. */
    private <T> T recorder(Class<T> type) {
        // The proxy implements both the requested MAX type and MaxAdRevenueListener, so one object
        // can serve as ad listener and revenue listener; returning null suits these void
        // callbacks.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type, MaxAdRevenueListener.class},
                (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
    }

    private static List<String> umengAdEvents() {
        List<String> events = new ArrayList<>();
        for (MobclickAgent.Event event : MobclickAgent.events) {
            // Each Umeng event becomes "id label", for example "video_sdk_impression applovin".
            events.add(event.id + " " + event.label);
        }
        return events;
    }

    @Test
    public void aRewardedAdLoadsShowsForwardsItsCallbacksAndTracksImpressionAndRevenue() throws Exception {
        Map<String, String> tokens = new HashMap<>();
        tokens.put("video_sdk_impression", "tok-imp");
        tokens.put("video_sdk_revenue", "tok-rev");
        // Maps the impression and revenue event keys to Adjust tokens, which are later expected in
        // tracked order: tok-imp, then tok-rev.
        AdjustTracker.setCustomParams(tokens);
        RewardedAd ad = RewardedAd.getInstance("reward-unit", activity);
        MaxRewardedAdListener listener = recorder(MaxRewardedAdListener.class);
        ad.setRewardedListener(listener);
        ad.setRevenueListener((MaxAdRevenueListener) listener);
        ad.loadAd();
        // The load completes only when the main looper runs, so the ad is not ready until idle();
        // the show consumes it, so it is unready again afterwards.
        assertFalse(ad.isReady());
        idle();
        assertTrue(ad.isReady());
        ad.showAdWithPlacement("level_end");
        idle();
        assertFalse(ad.isReady());
        assertEquals(Arrays.asList("onAdLoaded", "onAdDisplayed", "onUserRewarded", "onAdRevenuePaid", "onAdHidden"), heard);

        EventTracker.flushEvents();
        idle();
        List<String> reported = new ArrayList<>();
        for (JSONObject event : drain()) {
            JSONObject data = event.getJSONObject("data");
            if (event.getString("type").equals("AD_EVENT")) {
                reported.add(data.getString("adSource") + " " + data.getString("adFormat") + " " + data.getString("event") + " "
                        + data.getString("adUnitId") + " " + data.getString("adUnitName") + " " + data.getString("ecpmType") + " " + data.getDouble("adValue"));
            }
        }
        // The rewarded format is reported as "video" and the unit name as "default", and the
        // impression and the revenue events carry the same value, 0.002.
        assertEquals(Arrays.asList("applovin video impression reward-unit default applovin 0.002",
                "applovin video revenue reward-unit default applovin 0.002"), reported);
        List<String> adjust = new ArrayList<>();
        for (AdjustEvent event : Adjust.trackedEvents) {
            adjust.add(event.eventToken);
        }
        assertEquals(Arrays.asList("tok-imp", "tok-rev"), adjust);
        assertEquals(Arrays.asList("video_sdk_impression applovin", "video_sdk_revenue applovin"), umengAdEvents());
    }

    /** A show before a load fails and is only forwarded; each type reports under its own name. */
    @Test
    public void interstitialsAndBannersReportUnderTheirOwnTypeAndAFailedShowIsOnlyForwarded() throws Exception {
        // This show comes before any load, so only onAdDisplayFailed is heard and no Umeng event
        // is tracked for it.
        InterstitialAd interstitial = new InterstitialAd("inter-unit", activity);
        interstitial.setAdListener(recorder(MaxAdListener.class));
        interstitial.showAdWithPlacement("menu");
        idle();
        interstitial.loadAd();
        idle();
        interstitial.showAd();
        idle();
        BannerAd banner = new BannerAd("banner-unit", activity);
        banner.setAdListener(recorder(MaxAdViewAdListener.class));
        // The banner is attached to the frame before it loads; after load, performClick on its
        // view yields onAdClicked and the banner_sdk_click event.
        banner.addTo(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        banner.load();
        idle();
        banner.getView().performClick();
        assertEquals(Arrays.asList("onAdDisplayFailed", "onAdLoaded", "onAdDisplayed", "onAdHidden",
                "onAdLoaded", "onAdDisplayed", "onAdClicked"), heard);
        assertEquals(Arrays.asList("interstitial_sdk_impression applovin", "interstitial_sdk_revenue applovin",
                "banner_sdk_impression applovin", "banner_sdk_revenue applovin", "banner_sdk_click applovin"), umengAdEvents());
    }

    /** A banner that loads off screen stops refreshing; one that loads attached refreshes until destroyed. */
    @Test
    public void aBannerRefreshesOnlyWhileItIsAttached() throws Exception {
        BannerAd banner = new BannerAd("refresh-unit", activity);
        banner.setAdListener(recorder(MaxAdViewAdListener.class));
        banner.load();
        idle();
        // Idles the main looper past two refresh periods (2 * REFRESH_MS + 1000 ms); a banner that
        // loaded detached schedules no refresh, so only its first load is heard.
        ShadowLooper.idleMainLooper(2 * MaxAdView.REFRESH_MS + 1000, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList("onAdLoaded"), heard);

        banner.addTo(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        banner.load();
        idle();
        ShadowLooper.idleMainLooper(2 * MaxAdView.REFRESH_MS + 1000, TimeUnit.MILLISECONDS);
        // Four loads in all: the earlier detached one, this explicit load, and one refresh in each
        // of the two periods idled.
        assertEquals(4, Collections.frequency(heard, "onAdLoaded"));

        // destroy removes the banner from its parent and stops the refresh, so two more periods
        // add no load.
        banner.destroy();
        assertNull(banner.getParent());
        ShadowLooper.idleMainLooper(2 * MaxAdView.REFRESH_MS + 1000, TimeUnit.MILLISECONDS);
        assertEquals(4, Collections.frequency(heard, "onAdLoaded"));
    }
}
