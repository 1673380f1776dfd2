/*
 * Tests that the mediation setup reports each ad library's version, hands the configured unit ids
 * to the three process-wide ad managers, and that the AppLovin setup applies a stored uid or
 * retries until it appears. Each test drives the shared managers or the AppLovin singleton, then
 * idles the main looper so that posted loads and callbacks run before anything is asserted. A
 * dynamic proxy records every AdListener call as "type method placement" in one list. The order of
 * loads, shows, rewards and closes across all three formats is therefore checked with a single
 * assertion. Reported events are drained from the reporting base class and split into library
 * versions and impressions.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.RewardedAdManager;
import com.appsflyer.independent.ad.AdListener;
import app.analytics.EventTracker;
import app.analytics.ReportUtils;
import app.analytics.ReportingTest;

public class MediationSdkTest extends ReportingTest {
    /**
     * Every recorder in a test appends to this one list, so the calls of all formats are checked
     * in the order they happened. JUnit makes a new instance for each test, so the list starts
     * empty.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Builds a proxy that logs each AdListener method by name, whatever it is, together with its
     * first argument.
     */
    private AdListener recorder(String type) {
        return (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(), new Class<?>[]{AdListener.class},
                (proxy, method, args) -> {
                    // An empty placement leaves a trailing space, as in "video onAdLoaded " for
                    // the first load before any show.
                    heard.add(type + " " + method.getName() + " " + args[0]);
                    return null;
                });
    }

    @Test
    public void initAdsReportsTheLibraryVersionsAndHandsTheUnitsToManagersThatShowByPlacement() throws Exception {
        // the managers are the process's: forget the placements that earlier tests showed
        for (Object manager : new Object[]{RewardedAdManager.getInstance(), InterstitialAdManager.getInstance(), BannerAdManager.getInstance()}) {
            // The managers are singletons that outlive tests, so reflection reaches each one's
            // private events object and clears its placement. The first load of each format then
            // logs an empty placement, as the expected list requires.
            Object events = field(manager.getClass(), "events").get(manager);
            field(events.getClass(), "placement").set(events, "");
        }
        loginHttp(31);
        Map<String, String> ids = new HashMap<>();
        // These unit ids come back in the impression events at the end, one per format, which ties
        // this map to the managers.
        ids.put("MAX_UNIT_ID_REWARD", "r-unit");
        ids.put("MAX_UNIT_ID_INTERSTITIAL", "i-unit");
        ids.put("MAX_UNIT_ID_BANNER", "b-unit");
        MediationSdk.initAdsFromMap(app, ids);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedAdManager rewarded = RewardedAdManager.getInstance();
        rewarded.setListener(recorder("video"));
        rewarded.init(activity);
        // The load is posted, so the ad is not ready until the looper runs it.
        assertFalse(rewarded.isReady("shop"));
        idle();
        assertTrue(rewarded.isReady("shop"));
        rewarded.show("shop");
        idle();
        // After a show the manager loads the next ad at once, so it is ready again; the log shows
        // this reload as onAdLoaded with the shop placement.
        assertTrue(rewarded.isReady("shop"));
        InterstitialAdManager interstitial = InterstitialAdManager.getInstance();
        interstitial.setListener(recorder("interstitial"));
        interstitial.init(activity);
        idle();
        // the second show comes before the next ad has loaded: it fails, and so ends at once
        interstitial.show("pause");
        // This failed show logs onAdClosed for "again" with no onAdShow, and the reload that
        // follows carries the "again" placement.
        interstitial.show("again");
        idle();
        BannerAdManager banner = BannerAdManager.getInstance();
        banner.setListener(recorder("banner"));
        FrameLayout container = new FrameLayout(activity);
        banner.init(activity, container);
        idle();
        banner.show("home");
        idle();
        // Showing adds the banner view to the container and hiding removes it again: one child,
        // then none.
        assertEquals(1, container.getChildCount());
        banner.hide();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("video onAdLoaded ", "video onAdShow shop", "video onAdRewarded shop",
                "video onAdClosed shop", "video onAdLoaded shop",
                "interstitial onAdLoaded ", "interstitial onAdShow pause", "interstitial onAdClosed pause",
                "interstitial onAdClosed again", "interstitial onAdLoaded again",
                "banner onAdLoaded ", "banner onAdLoaded home", "banner onAdShow home"), heard);

        // Flushing queues the batched events and idling sends them, so drain sees them.
        EventTracker.flushEvents();
        idle();
        List<String> versions = new ArrayList<>();
        List<String> impressions = new ArrayList<>();
        for (JSONObject event : drain()) {
            JSONObject data = event.getJSONObject("data");
            // Version events other than the core one are kept as "name value". Impressions are
            // recognised by their event field, so no event lands in both lists.
            if (data.optString("name").equals("newbyear_lib_ver") && !data.getJSONObject("params").getString("name").equals("core")) {
                versions.add(data.getJSONObject("params").getString("name") + " " + data.getJSONObject("params").getString("value"));
            } else if (data.optString("event").equals("impression")) {
                impressions.add(data.getString("adFormat") + " " + data.getString("adUnitId"));
            }
        }
        assertEquals(Arrays.asList("mediation_max 1.0.41", "max stand-in", "facebook 6.8.0", "applovin stand-in",
                "mintegral MAL_15.7.61", "iron_source stand-in", "unity stand-in", "vungle 6.10.2", "adcolony stand-in",
                "fyber stand-in", "tapjoy stand-in", "chartboost stand-in", "inmobi stand-in", "pangle stand-in"), versions);
        // One impression per format, each carrying the unit id passed to initAdsFromMap.
        assertEquals(Arrays.asList("video r-unit", "interstitial i-unit", "banner b-unit"), impressions);
    }

    /** The uid is set at once when stored, else retried every 2 s; the 7 retries are for the whole process. */
    @Test
    public void initMaxSetsTheStoredUidOrRetriesEveryTwoSecondsUpToSevenTimes() throws Exception {
        // The attempt counter is static and spans the process, so it is reset; otherwise earlier
        // runs would already have used some of the seven retries.
        field(MediationSdk.class, "initAttempts").setInt(null, 0);
        EventTracker.init(app);
        AppLovinSdk sdk = AppLovinSdk.getInstance(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportUtils.putString(app, "KEY_UID", "u-now");
        // With a uid stored, initMax sets it, together with the mediation provider, before it
        // returns.
        MediationSdk.initMax(activity);
        assertEquals("max u-now", sdk.mediationProvider + " " + sdk.userIdentifier);
        ShadowLooper.idleMainLooper();
        assertTrue(sdk.initialized);

        sdk.userIdentifier = null;
        ReportUtils.putString(app, "KEY_UID", "");
        // With an empty uid the retries come every 2 s. After 13 s six have run (2, 4 … 12 s) and
        // found nothing. The seventh, at 14 s, picks up u-late.
        MediationSdk.initMax(activity);
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        assertNull(sdk.userIdentifier);
        ReportUtils.putString(app, "KEY_UID", "u-late");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("u-late", sdk.userIdentifier);

        sdk.userIdentifier = null;
        ReportUtils.putString(app, "KEY_UID", "");
        // The previous run used all seven retries, so this call never retries: u-never, stored
        // right afterwards, is still unset after 20 s.
        MediationSdk.initMax(activity);
        ReportUtils.putString(app, "KEY_UID", "u-never");
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertNull(sdk.userIdentifier);

        int shows = sdk.mediationDebuggerShows;
        // Each call opens the mediation debugger once.
        MediationSdk.showMediationDebugger(activity);
        assertEquals(shows + 1, sdk.mediationDebuggerShows);
    }
}
