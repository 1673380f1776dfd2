/*
 * Wraps a MaxInterstitialAd so the app gets its callbacks through one optional listener, while
 * clicks, impressions and paid revenue are reported through AdEvents as interstitial events. The
 * app loads with loadAd, checks isReady and then shows the ad. Load results, hides and display
 * failures are only forwarded, never tracked.
 */
package ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class InterstitialAd {
    private MaxInterstitialAd interstitialAd;
    private MaxAdListener adListener;
    private MaxAdRevenueListener revenueListener;

    public InterstitialAd(String adUnitId, Activity activity) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        // The listener field is read on each callback, so setAdListener can be called before or
        // after loadAd. With no listener set, callbacks only reach tracking.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdClicked(maxAd);
                }
                AdEvents.trackAdEvent(AdConstants.CLICK, AdConstants.INTERSTITIAL, maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(maxAd, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdDisplayed(maxAd);
                }
                AdEvents.trackAdEvent(AdConstants.IMPRESSION, AdConstants.INTERSTITIAL, maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdHidden(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adUnitId, maxError);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdLoaded(maxAd);
                }
            }
        });

        // Revenue is passed to the app listener first and then tracked, and AdEvents carries the
        // ad's revenue value into EventTracker.
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(maxAd);
                }
                AdEvents.trackAdEvent(AdConstants.REVENUE, AdConstants.INTERSTITIAL, maxAd);
            }
        });
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

    public void setAdListener(MaxAdListener listener) {
        adListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /**
     * Call this after isReady returns true; the outcome arrives through onAdDisplayed or
     * onAdDisplayFailed.
     */
    public void showAd() {
        interstitialAd.showAd();
    }

    /**
     * The placement goes only to the SDK; AdEvents still logs the placement as "default".
     */
    public void showAdWithPlacement(String placement) {
        interstitialAd.showAd(placement);
    }
}
