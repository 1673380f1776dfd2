package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Part of the AppLovin MAX stand-in (not served here): a full-screen ad unit. A load fills one ad
 * (a load while one is loading or loaded is ignored); a show of the loaded ad, for a placement,
 * calls back displayed, what the ad type adds (a reward), revenue and hidden with that ad shown for
 * that placement, and leaves the unit empty until the next load; a show with nothing loaded calls
 * back display failed.
 */
abstract class FullscreenAd {
    /** MAX's code for a show before the ad is ready. */
    static final int AD_NOT_READY = -24;
    final String adUnitId;
    final Activity activity;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private MaxAd loaded;
    private boolean loading;

    FullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        if (loading || loaded != null) {
            return;
        }
        loading = true;
        StandInNetwork.MAIN.post(() -> {
            loading = false;
            loaded = StandInNetwork.fill(adUnitId);
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        StandInNetwork.MAIN.post(() -> {
            MaxAd ad = loaded;
            loaded = null;
            if (ad == null) {
                if (listener != null) {
                    listener.onAdDisplayFailed(new MaxAd(adUnitId, "", null, 0, placement), new MaxError(AD_NOT_READY, "ad not ready"));
                }
                return;
            }
            ad = new MaxAd(adUnitId, ad.getNetworkName(), ad.getCreativeId(), ad.getRevenue(), placement);
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            onWatched(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    /** What the ad type does once its ad has been watched through. */
    void onWatched(MaxAd ad) {
    }
}
