package ads2;

public interface AdEventListener {
    void onAdClicked(String placementId);

    void onAdShow(String placementId);

    void onAdRewarded(String placementId);

    void onAdClosed(String placementId);

    void onAdLoaded(String placementId);

    void onAdLoadFailed(String placementId);
}
