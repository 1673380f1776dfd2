/*
 * Wraps one interstitial ad for callers that name placements: init creates it with the unit id set
 * earlier and loads it, isReady and show act on it, and PlacementListener passes its callbacks to
 * the listener and reloads after each close or failed display.
 */
package ads;

import android.app.Activity;

import com.appsflyer.independent.ad.AdListener;

/**
 * The interstitial of the unit id that MediationSdk.initAds sets, driven by placement name, as
 * RewardedAdManager does for the rewarded video (InterstitialAd underneath).
 */
public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    /**
     * Passing load as the after-close action queues the next ad whenever one closes or fails to
     * display.
     */
    private final PlacementListener events = new PlacementListener(this::load);
    private String adUnitId;
    private InterstitialAd interstitialAd;

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(AdListener listener) {
        events.listener = listener;
    }

    /**
     * setAdUnitId must come first, since the id is read here; before init, isReady returns false
     * and show does nothing.
     */
    public void init(Activity activity) {
        interstitialAd = new InterstitialAd(adUnitId, activity);
        interstitialAd.setAdListener(events);
        load();
    }

    public void load() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    /**
     * The placement argument is unused; a not-ready answer also starts a load.
     */
    public boolean isReady(String placement) {
        if (interstitialAd == null) {
            return false;
        }
        if (!interstitialAd.isReady()) {
            load();
        }
        return interstitialAd.isReady();
    }

    public void show(String placement) {
        if (interstitialAd != null) {
            // Stored first so load failures, and callbacks whose ad reports no placement, carry
            // this placement.
            events.placement = placement;
            interstitialAd.showAdWithPlacement(placement);
        }
    }
}
