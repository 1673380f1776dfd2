package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxRewardedAdListener (not served here): a rewarded ad's callbacks. */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
