package ads;

import android.app.Activity;

import com.appsflyer.independent.ad.AdListener;

/**
 * The rewarded video of the unit id that MediationSdk.initAds sets, driven by placement name. init
 * creates the ad (RewardedAd) and loads it; isReady loads the ad when it is not ready (so asking is
 * preloading); show shows it for a placement; the listener hears every callback with the placement
 * (PlacementListener), and the next ad is loaded once one has closed. Before init nothing is ready
 * and nothing shows.
 */
public class RewardedAdManager {
    private static final RewardedAdManager INSTANCE = new RewardedAdManager();
    private final PlacementListener events = new PlacementListener(this::load);
    private String adUnitId;
    private RewardedAd rewardedAd;

    public static RewardedAdManager getInstance() {
        return INSTANCE;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(AdListener listener) {
        events.listener = listener;
    }

    public void init(Activity activity) {
        rewardedAd = RewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setRewardedListener(events);
        load();
    }

    public void load() {
        if (rewardedAd != null) {
            rewardedAd.loadAd();
        }
    }

    public boolean isReady(String placement) {
        if (rewardedAd == null) {
            return false;
        }
        if (!rewardedAd.isReady()) {
            load();
        }
        return rewardedAd.isReady();
    }

    public void show(String placement) {
        if (rewardedAd != null) {
            events.placement = placement;
            rewardedAd.showAdWithPlacement(placement);
        }
    }
}
