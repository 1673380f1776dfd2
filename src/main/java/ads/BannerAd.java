/*
 * Wraps a MaxAdView banner so the app can attach it to a layout, load it and control auto refresh.
 * Every click, impression and paid revenue is also reported through AdEvents with the banner type.
 * Each callback goes first to an optional listener and is then tracked. On each load the wrapper
 * checks whether the view has a parent and stops or restarts auto refresh to match. The expected
 * order is construct, addTo, load, and destroy when the banner leaves the screen.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class BannerAd {

    private MaxAdViewAdListener adListener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdView adView = null;
    /**
     * Records whether the last call through this wrapper started or stopped auto refresh. It
     * starts true, so a fresh view is not restarted on its first attached load.
     */
    private boolean autoRefresh = true;

    public BannerAd(String adUnitId, Activity activity) {
        adView = new MaxAdView(adUnitId, activity);
        // The app listener is read only when each callback fires, so setAdListener may be called
        // at any time after construction and later replaced.
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdClicked(maxAd);
                }
                AdEvents.trackAdEvent(AdConstants.CLICK, AdConstants.BANNER, maxAd);
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdCollapsed(maxAd);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(maxAd, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdDisplayed(maxAd);
                }
                AdEvents.trackAdEvent(AdConstants.IMPRESSION, AdConstants.BANNER, maxAd);
            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdExpanded(maxAd);
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdHidden(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adUnitId, maxError);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // A load that finishes with no parent stops refresh, so no further loads arrive on
                // their own; after attaching, call load or startAutoRefresh. A later attached load
                // restarts refresh only if this wrapper had stopped it.
                if (!isAttached()) {
                    stopAutoRefresh();
                } else if (!autoRefresh) {
                    startAutoRefresh();
                }
                if (adListener != null) {
                    adListener.onAdLoaded(maxAd);
                }
            }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(maxAd);
                }
                AdEvents.trackAdEvent(AdConstants.REVENUE, AdConstants.BANNER, maxAd);
            }
        });
    }

    /**
     * Treats the view as attached when it has any parent; any exception counts as detached.
     */
    private boolean isAttached() {
        if (adView != null) {
            try {
                return adView.getParent() != null;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * The view must not already have a parent, or Android's addView throws IllegalStateException.
     * Width and height are pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
     */
    public void addTo(FrameLayout layout, int width, int height) {
        layout.addView(adView, new FrameLayout.LayoutParams(width, height));
    }

    public ViewParent getParent() {
        return adView.getParent();
    }

    public View getView() {
        return adView;
    }

    public void load() {
        if (adView != null) {
            adView.loadAd();
        }
    }

    /**
     * Stops refresh, then detaches the view from its parent, ignoring errors while detaching. The
     * view object is kept, so addTo and load can attach it again later.
     */
    public void destroy() {
        stopAutoRefresh();
        if (adView != null) {
            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void setAdListener(MaxAdViewAdListener listener) {
        adListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void startAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
            autoRefresh = true;
        }
    }

    public void stopAutoRefresh() {
        if (adView != null) {
            adView.stopAutoRefresh();
            autoRefresh = false;
        }
    }

    public void onStop() {
    }
}
