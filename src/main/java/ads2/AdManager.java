/*
 * Singleton that wraps the AppsFlyerLib ad calls and relays the library's ad events to the app.
 * init hands the activity and banner container to the library, then installs one forwarding
 * listener each for video, interstitial and banner ads. Each forwarder passes every callback on to
 * the AdListener the app stored through the matching setter, and skips it while that field is
 * null. Show and click events are also reported to Umeng through trackEvent before being
 * forwarded. The forwarders read the fields when an event fires, so the setters work whether they
 * are called before or after init.
 */
package ads2;

import android.app.Activity;
import android.view.ViewGroup;

import com.appsflyer.independent.AppsFlyerLib;
import com.appsflyer.independent.ad.AdListener;
import com.evvitra.sccard.App;
import com.umeng.analytics.MobclickAgent;

import x.StringDecoder;

public class AdManager {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final AdManager INSTANCE = new AdManager();

    /**
     * App listener for banner events, or null to drop them after tracking; read at event time by
     * the forwarder installed in registerBannerListener.
     */
    private AdListener bannerListener  = null;
    private AdListener interstitialListener  = null;
    private AdListener videoListener  = null;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the library-level banner listener that tracks show and click events and relays all
     * six callbacks to bannerListener.
     */
    private void registerBannerListener(final Activity activity, final ViewGroup bannerView) {
        AppsFlyerLib.getInstance().setBannerAdListener(new AdListener() {

            @Override
            public void onAdLoaded(String value) {
                // The null check lets the library raise events before any app listener has been
                // set, so those events are simply not relayed.
                if(bannerListener != null)
                    bannerListener.onAdLoaded(value);
            }

            @Override
            public void onAdShow(String value) {
                // The show event is tracked before the null check, so it reaches analytics even
                // when no app listener is set.
                trackEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
                if(bannerListener != null)
                    bannerListener.onAdShow(value);
            }

            @Override
            public void onAdClicked(String value) {
                trackEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
                if(bannerListener != null)
                    bannerListener.onAdClicked(value);
            }

            @Override
            public void onAdClosed(String value) {
                if(bannerListener != null)
                    bannerListener.onAdClosed(value);
            }

            @Override
            public void onAdRewarded(String value) {
                if(bannerListener != null)
                    bannerListener.onAdRewarded(value);
            }

            @Override
            public void onAdLoadFailed(String value) {
                if(bannerListener != null)
                    bannerListener.onAdLoadFailed(value);
            }
        });
    }

    private void registerInterstitialListener(final Activity activity) {
        // Same relay pattern as the banner listener, targeting interstitialListener; show and
        // click are tracked first, all other callbacks are only forwarded.
        AppsFlyerLib.getInstance().setInterstitialAdListener(new AdListener() {

            @Override
            public void onAdLoaded(String value) {
                if(interstitialListener != null)
                    interstitialListener.onAdLoaded(value);
            }

            @Override
            public void onAdShow(final String placementID) {
                trackEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
                if(interstitialListener != null)
                    interstitialListener.onAdShow(placementID);
            }

            @Override
            public void onAdClicked(String value) {
                trackEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
                if(interstitialListener != null)
                    interstitialListener.onAdClicked(value);
            }

            @Override
            public void onAdClosed(String value) {
                if(interstitialListener != null)
                    interstitialListener.onAdClosed(value);
            }

            @Override
            public void onAdRewarded(String value) {
                if(interstitialListener != null)
                    interstitialListener.onAdRewarded(value);
            }

            @Override
            public void onAdLoadFailed(String value) {
                if(interstitialListener != null)
                    interstitialListener.onAdLoadFailed(value);
            }
        });
    }

    private void registerVideoListener(final Activity activity) {
        // Same relay pattern for video ads; onAdRewarded is forwarded to videoListener, where
        // AnalyticsBridge uses it to mark the reward.
        AppsFlyerLib.getInstance().setVideoAdListener(new AdListener() {

            @Override
            public void onAdLoaded(String value) {
                if(videoListener != null)
                    videoListener.onAdLoaded(value);
            }

            @Override
            public void onAdShow(final String placementID) {
                trackEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
                if(videoListener != null)
                    videoListener.onAdShow(placementID);
            }

            @Override
            public void onAdClicked(String value) {
                trackEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
                if(videoListener != null)
                    videoListener.onAdClicked(value);
            }

            @Override
            public void onAdClosed(String value) {
                if(videoListener != null)
                    videoListener.onAdClosed(value);
            }

            @Override
            public void onAdRewarded(String value) {
                if(videoListener != null)
                    videoListener.onAdRewarded(value);
            }

            @Override
            public void onAdLoadFailed(String value) {
                if(videoListener != null)
                    videoListener.onAdLoadFailed(value);
            }
        });
    }

    /**
     * Joins prefix, a fixed separator and placementID into one event id and sends value with it,
     * so each placement gets its own event name.
     */
    private void trackEvent(String prefix, String placementID, String value) {
        // Uses App.instance as the context, so that field must already be set by the time any ad
        // is shown or clicked.
        MobclickAgent.onEvent(App.instance, prefix + StringDecoder.decode(new byte[]{}, "") + placementID, value);
    }

    /**
     * Readiness is answered by the library for this placement; this class keeps no load state of
     * its own.
     */
    public boolean isInterstitialReady(String placementID) {
        return AppsFlyerLib.getInstance().hasInterstitialAd(placementID);
    }

    public boolean isRewardedVideoReady(String placementID) {
        return AppsFlyerLib.getInstance().hasRewardedVideo(placementID);
    }

    public void showRewardedVideo(String placementID) {
        AppsFlyerLib.getInstance().showRewardedVideo(placementID);
    }

    public void hideBanner() {
        AppsFlyerLib.getInstance().hideBannerAd();
    }

    /**
     * position is passed through unchanged; AnalyticsBridge always calls this with 1.
     */
    public void showBanner(int position) {
        AppsFlyerLib.getInstance().showBannerAd(position);
    }
    public void showInterstitial(String placementID) {
        AppsFlyerLib.getInstance().showInterstitialAd(placementID);
    }

    /**
     * The library is initialized first, then the three forwarders are installed; the app listeners
     * set through the setters are left as they are.
     */
    public void init(final Activity activity, final ViewGroup bannerView) {
        AppsFlyerLib.getInstance().init(activity, bannerView);
        registerVideoListener(activity);
        registerInterstitialListener(activity);
        registerBannerListener(activity, bannerView);
    }
    
    /**
     * Replaces any earlier banner listener; passing null stops forwarding, while show and click
     * tracking still happen.
     */
    public void setBannerListener(AdListener listener) {
        this.bannerListener = listener;
    }

    public void setInterstitialListener(AdListener listener) {
        this.interstitialListener = listener;
    }

    public void setVideoListener(AdListener listener) {
        this.videoListener = listener;
    }
}
