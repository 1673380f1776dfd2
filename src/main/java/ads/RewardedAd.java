/*
 * Keeps one wrapper per ad unit id around the SDK's MaxRewardedAd and forwards all its callbacks,
 * including the reward callbacks, to one optional app listener. Clicks, impressions and paid
 * revenue are also reported through AdEvents under the video ad type. Instances come only from
 * getInstance, which caches them in a static map, so each wrapper and its listener fields persist
 * for the life of the process.
 */
package ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

public class RewardedAd {
    private MaxRewardedAd rewardedAd;
    private MaxRewardedAdListener rewardedListener;
    private MaxAdRevenueListener revenueListener;
    /**
     * Keyed by ad unit id; entries are never removed.
     */
    private static final Map<String, RewardedAd> INSTANCES = new HashMap<>();

    private RewardedAd(String adUnitId, Activity activity) {
        // The SDK's getInstance is also per ad unit. Because this class makes one wrapper per id,
        // the listeners set here on the SDK object are not replaced by another wrapper of this
        // class.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked(maxAd);
                }
                AdEvents.trackAdEvent(AdConstants.CLICK, AdConstants.VIDEO, maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayFailed(maxAd, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayed(maxAd);
                }
                AdEvents.trackAdEvent(AdConstants.IMPRESSION, AdConstants.VIDEO, maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdHidden(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoadFailed(adUnitId, maxError);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoaded(maxAd);
                }
            }

            // Video start, completion and the reward itself are forwarded only and are not sent to
            // analytics.
            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoCompleted(maxAd);
                }
            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoStarted(maxAd);
                }
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                if (rewardedListener != null) {
                    rewardedListener.onUserRewarded(maxAd, maxReward);
                }
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(maxAd);
                }
                AdEvents.trackAdEvent(AdConstants.REVENUE, AdConstants.VIDEO, maxAd);
            }
        });
    }

    /**
     * 每个广告位 ID 只存在一个实例
     */
    public static RewardedAd getInstance(String adUnitId, Activity activity) {
        // A cached wrapper is returned as is, so the activity passed on later calls is ignored.
        // For example, a second call for the same id from another activity gets the wrapper built
        // with the first activity.
        RewardedAd rewardedAd = INSTANCES.get(adUnitId);
        if (rewardedAd != null) {
            return rewardedAd;
        }
        rewardedAd = new RewardedAd(adUnitId, activity);
        INSTANCES.put(adUnitId, rewardedAd);
        return rewardedAd;
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }

    /**
     * There is only one listener per ad unit: a caller that gets the same cached wrapper and sets
     * its own listener replaces the earlier one.
     */
    public void setRewardedListener(MaxRewardedAdListener listener) {
        rewardedListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    /**
     * The placement goes only to the SDK; tracked events still carry "default" as the placement.
     */
    public void showAdWithPlacement(String placementName) {
        rewardedAd.showAd(placementName);
    }
}
