/*
 * Drives NativeAdPresenter through loading, impression, click, expiry, failure and destruction
 * with recording fakes. The loader lambda returns whatever Flow the loaded field holds when loadAd
 * is called, so each test sets that field first. The beacon tracker, the listener and the idle
 * callback each append to a list or a counter, and the tests compare these against the expected
 * order of events. Main-looper time is advanced with Robolectric so that the ad's time to live
 * runs out.
 */
package com.smaato.sdk.nativead;

import static com.smaato.sdk.nativead.NativeTrackingBeacon.TrackingBeaconType.IMPRESSION;
import static com.smaato.sdk.nativead.NativeTrackingBeacon.TrackingBeaconType.VIEWABLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.smaato.sdk.ad.BeaconTracker;
import com.smaato.sdk.ad.ExpirationChecker;
import com.smaato.sdk.ad.LinkHandler;
import com.smaato.sdk.ad.SomaException;
import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.res.IntentLauncher;
import com.smaato.sdk.sys.Lifecycle;
import com.smaato.sdk.util.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdPresenterTest {
    private final List<String> events = new ArrayList<>();
    private final List<String> beacons = new ArrayList<>();
    private final ClickEvents clicks = new ClickEvents();
    private final NativeAdRenderer renderer = new NativeAdRenderer();
    /**
     * Counts calls to the presenter's last constructor argument.
     */
    private int idle;
    private Flow<NativeAd> loaded;
    /**
     * When set, the listener dispatches IMPRESSION from inside onAdLoaded, so the ad is impressed
     * as soon as it is loaded.
     */
    private boolean impressOnLoad;

    private final NativeAd.Listener listener = new NativeAd.Listener() {
        public void onAdLoaded(NativeAd ad, NativeAdRenderer r) {
            events.add("loaded");
            if (impressOnLoad) {
                ad.states().dispatch(NativeAd.AdEvent.IMPRESSION);
            }
        }

        public void onAdFailedToLoad(NativeAd ad, NativeAdError error) {
            // Records the ad's state at the moment of failure together with the error, for example
            // "DELETED INVALID_REQUEST".
            events.add(ad.states().currentState() + " " + error);
        }

        public void onAdImpressed(NativeAd ad) {
            events.add("impressed");
        }

        public void onAdClicked(NativeAd ad) {
            events.add("clicked");
        }

        public void onTtlExpired(NativeAd ad) {
            events.add("expired");
        }
    };

    /**
     * Main-looper time is advanced by one minute in the tests, which is long enough to reach this
     * expiry.
     */
    private final NativeAdPresenter presenter = new NativeAdPresenter(request -> loaded, new Schedulers(),
            new ExpirationChecker(60_000), new BeaconTracker(null) {
                @Override
                public Flow<Void> track(String url) {
                    // Records the URL and completes at once, so no request is sent.
                    beacons.add(url);
                    return Flow.just();
                }
            }, new LinkHandler(), new IntentLauncher(RuntimeEnvironment.getApplication()),
            () -> renderer, clicks, () -> idle++);

    /**
     * The ad's link has click trackers c1 and c2, and its beacons are impression i1 and viewable
     * v1; loaded is set before loadAd because the loader reads that field.
     */
    private NativeAd load() {
        NativeAd ad = new NativeAd(NativeAdContent.builder()
                .setLink(NativeAdLink.create("https://ad.example/go", asList("c1", "c2")))
                .setAssets(NativeAdAssets.builder().build())
                .setTrackers(asList(NativeTrackingBeacon.create(IMPRESSION, "i1"),
                        NativeTrackingBeacon.create(VIEWABLE, "v1")))
                .build(), NativeAdStateMachine.create());
        loaded = Flow.just(ad);
        presenter.loadAd(new NativeAdRequest(), listener);
        return ad;
    }

    @Test
    public void loadedAdIsImpressedClickedAndExpires() {
        impressOnLoad = true; // shown as soon as it is loaded; the click comes after the impression
        NativeAd ad = load();
        assertSame(ad, renderer.nativeAd);

        // Trace: the impression on load gives "impressed" and beacon i1, this CLICK gives
        // "clicked", and clicks.click(ad) opens the link URL and fires c1 and c2. A click on an ad
        // this presenter never loaded adds no event or beacon, v1 is never sent, and the minute of
        // idling gives "expired".
        ad.states().dispatch(NativeAd.AdEvent.CLICK);
        clicks.click(ad);
        clicks.click(new NativeAd(NativeAdContent.empty(), NativeAdStateMachine.create()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        assertEquals(asList("loaded", "impressed", "clicked", "expired"), events);
        assertEquals(asList("i1", "c1", "c2"), beacons);
        assertEquals("https://ad.example/go", shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getDataString());
        assertEquals(3, idle);
    }

    @Test
    public void failedLoadsAreMappedThroughTheErrorMap() {
        // A SomaException of type BAD_REQUEST is reported as INVALID_REQUEST and any other
        // exception as NO_AD_AVAILABLE; the ad is already DELETED when it is reported, and each
        // failed load calls the idle callback once.
        loaded = Flow.create(e -> e.onError(new SomaException(SomaException.Type.BAD_REQUEST, "")));
        presenter.loadAd(new NativeAdRequest(), listener);
        loaded = Flow.create(e -> e.onError(new IllegalStateException()));
        presenter.loadAd(new NativeAdRequest(), listener);

        assertEquals(asList("DELETED INVALID_REQUEST", "DELETED NO_AD_AVAILABLE"), events);
        assertEquals(2, idle);
    }

    @Test
    public void adExpiringBeforeItIsPresentedIsNotReported() {
        // Without an impression, the expiry after one minute produces no "expired" event.
        load();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        assertEquals(Collections.singletonList("loaded"), events);
        assertEquals(1, idle);
    }

    @Test
    public void onDestroyDisposesEverything() {
        NativeAd ad = load();
        List<Lifecycle.Observer> removed = new ArrayList<>();
        // The removal callback receives the presenter itself as the lifecycle observer.
        presenter.onDestroy(removed::add);

        // The state machine still reaches COMPLETED on CLICK, but after destruction no listener
        // event follows, the renderer's ad is cleared and expiry is not reported.
        ad.states().dispatch(NativeAd.AdEvent.CLICK);
        clicks.click(ad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        assertEquals(Collections.singletonList(presenter), removed);
        assertNull(renderer.nativeAd);
        assertEquals(Collections.singletonList("loaded"), events);
        assertEquals(NativeAd.AdState.COMPLETED, ad.states().currentState());
    }
}
