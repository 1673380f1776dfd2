package ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appsflyer.independent.ad.AdListener;

/**
 * The banner of the unit id that MediationSdk.initAds sets (BannerAd underneath). init creates it
 * for a container and loads it off screen; show attaches it to the container (full width, its own
 * height) and loads an ad there, which turns auto-refresh back on (BannerAd's rule); hide takes it
 * off the container and stops refreshing. The listener hears every callback with the placement of
 * the last show.
 */
public class BannerAdManager {
    private static final BannerAdManager INSTANCE = new BannerAdManager();
    private final PlacementListener events = new PlacementListener(null);
    private String adUnitId;
    private BannerAd bannerAd;
    private FrameLayout container;

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(AdListener listener) {
        events.listener = listener;
    }

    public void init(Activity activity, FrameLayout container) {
        this.container = container;
        bannerAd = new BannerAd(adUnitId, activity);
        bannerAd.setAdListener(events);
        bannerAd.load();
    }

    public void show(String placement) {
        if (bannerAd != null && bannerAd.getParent() == null) {
            events.placement = placement;
            bannerAd.addTo(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerAd.load();
        }
    }

    public void hide() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }
}
