package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

/**
 * Part of the AppLovin MAX stand-in (not served here): the one network behind it, which has an ad
 * for every request. Each fill is a new creative of AppLovin's own, paying 0.002 USD per impression
 * (a 2 USD eCPM). Callbacks come on the main looper, as MAX delivers them.
 */
final class StandInNetwork {
    static final String NETWORK_NAME = "AppLovin";
    static final double REVENUE_PER_IMPRESSION = 0.002;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int creatives;

    static synchronized MaxAd fill(String adUnitId) {
        creatives++;
        return new MaxAd(adUnitId, NETWORK_NAME, "creative-" + creatives, REVENUE_PER_IMPRESSION, null);
    }
}
