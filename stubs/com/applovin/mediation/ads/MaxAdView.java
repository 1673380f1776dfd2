package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * Stand-in for AppLovin MAX's MaxAdView (not served here): a banner view. A load fills a new ad and
 * calls back loaded; an ad that loads while the view has a parent is on screen, so it also calls
 * back displayed and its revenue. While auto-refresh is on (it starts on), a new ad is loaded every
 * REFRESH_MS after the last load. A click on the view is a click on its ad.
 */
public class MaxAdView extends FrameLayout {
    public static final long REFRESH_MS = 30_000;
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean autoRefresh = true;
    private final Runnable refresh = this::loadAd;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setOnClickListener(v -> {
            if (ad != null && listener != null) {
                listener.onAdClicked(ad);
            }
        });
    }

    public void setListener(MaxAdViewAdListener adListener) {
        listener = adListener;
    }

    public void setRevenueListener(MaxAdRevenueListener adRevenueListener) {
        revenueListener = adRevenueListener;
    }

    public void loadAd() {
        StandInNetwork.MAIN.removeCallbacks(refresh);
        StandInNetwork.MAIN.post(() -> {
            ad = StandInNetwork.fill(adUnitId);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            if (getParent() != null) {
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
            if (autoRefresh) {
                scheduleRefresh();
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        if (ad != null) {
            scheduleRefresh();
        }
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        StandInNetwork.MAIN.removeCallbacks(refresh);
    }

    private void scheduleRefresh() {
        StandInNetwork.MAIN.removeCallbacks(refresh);
        StandInNetwork.MAIN.postDelayed(refresh, REFRESH_MS);
    }
}
