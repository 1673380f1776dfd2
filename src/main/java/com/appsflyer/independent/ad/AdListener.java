/*
 * Callbacks, each given a placement id, for an ad's load, load failure, show, click, reward and
 * close.
 */
package com.appsflyer.independent.ad;

public interface AdListener {
    void onAdClicked(String placementId);

    void onAdShow(String placementId);

    void onAdRewarded(String placementId);

    void onAdClosed(String placementId);

    void onAdLoaded(String placementId);

    void onAdLoadFailed(String placementId);
}
