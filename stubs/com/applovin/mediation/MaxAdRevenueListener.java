package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxAdRevenueListener (not served here): an impression has paid. */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
