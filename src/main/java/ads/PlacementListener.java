package ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import com.appsflyer.independent.ad.AdListener;

/**
 * Hands an ad wrapper's callbacks on to an ad manager's listener, each with its placement: the one
 * the SDK shows the ad for, else (loads, banners) the manager's last show ("" before any). displayed -> onAdShow, hidden -> onAdClosed,
 * rewarded -> onAdRewarded; a failed display ends the show, so it comes as onAdClosed (with no
 * onAdShow). After a full-screen ad has closed, the manager loads the next one (afterClose).
 */
class PlacementListener implements MaxRewardedAdListener, MaxAdViewAdListener {
    AdListener listener;
    String placement = "";
    private final Runnable afterClose;

    PlacementListener(Runnable afterClose) {
        this.afterClose = afterClose;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        if (listener != null) {
            listener.onAdLoaded(placementOf(ad));
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if (listener != null) {
            listener.onAdLoadFailed(placement);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (listener != null) {
            listener.onAdShow(placementOf(ad));
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        if (listener != null) {
            listener.onAdClicked(placementOf(ad));
        }
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        if (listener != null) {
            listener.onAdRewarded(placementOf(ad));
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        closed(ad);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        closed(ad);
    }

    private String placementOf(MaxAd ad) {
        return ad != null && ad.getPlacement() != null ? ad.getPlacement() : placement;
    }

    private void closed(MaxAd ad) {
        if (listener != null) {
            listener.onAdClosed(placementOf(ad));
        }
        if (afterClose != null) {
            afterClose.run();
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }
}
