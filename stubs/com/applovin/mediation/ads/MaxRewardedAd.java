package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppLovin MAX's MaxRewardedAd (not served here): a full-screen ad unit (see
 * FullscreenAd), one per unit id, that rewards the user once the ad has been watched.
 */
public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> UNITS = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = UNITS.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            UNITS.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener adListener) {
        listener = adListener;
    }

    @Override
    void onWatched(MaxAd ad) {
        if (listener != null) {
            ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward("reward", 1));
        }
    }
}
