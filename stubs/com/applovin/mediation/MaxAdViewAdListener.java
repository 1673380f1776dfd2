package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxAdViewAdListener (not served here): a banner's callbacks. */
public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
