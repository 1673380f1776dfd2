/*
 * Singleton bridge between the Unity game and the native SDK layer: ad, billing and login results
 * are turned into Unity messages, and Unity calls its pass-through methods for ads, billing,
 * events and activity lifecycle. The expected order is initSdk with the Application (stores the
 * context and configures AppsFlyerLib), then init with the activity and banner container (installs
 * the app listeners on AdManager, the billing listener and the default login callback), then
 * enable. Until enable runs, sendToUnity drops every message, but billing results and the
 * interstitial close are sent through UnityPlayerActivity and do not wait for it. rewardGranted
 * links the rewarded-video show, reward and close events so Unity is told about a reward only when
 * one was earned.
 */
package ads2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.appsflyer.independent.AppsFlyerLib;
import com.appsflyer.independent.ad.AdListener;
import app.billing.BillingListener;
import com.evvitra.sccard.UnityPlayerActivity;
import com.evvitra.sccard.ShareConstants;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

import app.helper.DebugLog;
import app.login.LoginListener;
import app.login.LoginManager;

import x.StringDecoder;

public class AnalyticsBridge {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final AnalyticsBridge INSTANCE = new AnalyticsBridge();

    private LoginListener callback;
    private Context appContext;

    private boolean enabled = false;
    private boolean rewardGranted = false;

    private AnalyticsBridge() {
    }

    /**
     * True for builds whose application info carries FLAG_DEBUGGABLE; used to pick debug
     * configuration in initSdk.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Common path for ad and login messages to Unity; requires appContext, so initSdk must have
     * run before any of these events arrive.
     */
    private void sendToUnity(String method, String data) {
        if (isDebug(getContext())) {
            String message = StringDecoder.decode(new byte[]{}, "") + method + " " + data;
        }
        // Messages that arrive before enable() are dropped, not queued.
        if (enabled) {
            // Any exception from UnitySendMessage is swallowed so it cannot propagate back into
            // the SDK callback that triggered the message.
            try {
                UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), method, data);
            } catch (Exception e) {

            }
        }
    }

    private Context getContext() {
        return appContext;
    }

    public static AnalyticsBridge getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the default login listener that setCallback falls back to when given null; it is only
     * created at the end of init.
     */
    private void createCallback() {
        callback = new LoginListener() {
            @Override
            public void onSuccess(String token, String userId) {
                try {
                    // Success messages carry a true flag, the token and the user id as three JSON
                    // fields.
                    JSONObject jobj = new JSONObject();
                    jobj.put(StringDecoder.decode(new byte[]{}, ""), true);
                    jobj.put(StringDecoder.decode(new byte[]{}, ""), token);
                    jobj.put(StringDecoder.decode(new byte[]{}, ""), userId);
                    String data = jobj.toString();
                    DebugLog.logVerboseWithTag(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + data);
                    sendToUnity(StringDecoder.decode(new byte[]{}, ""), data);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String error, String token) {
                try {
                    JSONObject jobj = new JSONObject();
                    // Error messages use the same three keys as success, with a false flag and the
                    // error text, so Unity can parse both with one shape.
                    jobj.put(StringDecoder.decode(new byte[]{}, ""), false);
                    jobj.put(StringDecoder.decode(new byte[]{}, ""), error);
                    // The third field is sent as an empty string on error because no user id
                    // exists in this case.
                    jobj.put(StringDecoder.decode(new byte[]{}, ""), "");
                    String data = jobj.toString();
                    DebugLog.logVerboseWithTag(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + data);
                    sendToUnity(StringDecoder.decode(new byte[]{}, ""), data);
                } catch (Exception e) {

                }

            }

            @Override
            public void onUserInfo(JSONObject userInfo) {
                // userInfo must be non-null here; unlike the other two callbacks this body has no
                // try block.
                DebugLog.logVerboseWithTag(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + userInfo.toString());
                sendToUnity(StringDecoder.decode(new byte[]{}, ""), userInfo.toString());
            }
        };
    }

    /**
     * Stores the Application as the context used by isDebug, sendToUnity and the billing listener,
     * then configures the library's event, analytics, attribution and mediation modules.
     */
    public void initSdk(Application app) {
        appContext = app;
        // Release keys come from ShareConstants and fixed strings; the branches below replace them
        // only in debuggable builds whose mediation SDK name matches.
        String hwAppKey = ShareConstants.nullableD;
        String appKey = ShareConstants.nullableE;
        String secretKey = StringDecoder.decode(new byte[]{}, "");
        String hwAppKeyAppId = StringDecoder.decode(new byte[]{}, "");
        String hwSecretKey = StringDecoder.decode(new byte[]{}, "");
        if (isDebug(appContext) && TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), AppsFlyerLib.getInstance().mediationSdk())) {
            hwAppKey = StringDecoder.decode(new byte[]{}, "");
            appKey = StringDecoder.decode(new byte[]{}, "");
            secretKey = StringDecoder.decode(new byte[]{}, "");
            hwAppKeyAppId = StringDecoder.decode(new byte[]{}, "");
            hwSecretKey = StringDecoder.decode(new byte[]{}, "");

        } else if (isDebug(appContext) && TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), AppsFlyerLib.getInstance().mediationSdk())) {
            // This branch also sets hwAppKey to an empty string instead of a replacement key.
            appKey = StringDecoder.decode(new byte[]{}, "");
            secretKey = StringDecoder.decode(new byte[]{}, "");
            hwAppKeyAppId = StringDecoder.decode(new byte[]{}, "");
            hwSecretKey = StringDecoder.decode(new byte[]{}, "");
            hwAppKey = "";
        }
        // Each setter returns the library instance, so the configuration runs as one chain ending
        // with the five mediation keys chosen above.
        AppsFlyerLib.getInstance()
                .setEvents(app)
                .setUM(app, ShareConstants.valueB)
                .setAdjust(app, StringDecoder.decode(new byte[]{}, ""))
                .setMediation(app, hwAppKey, appKey, secretKey, hwAppKeyAppId, hwSecretKey);
    }

    /**
     * A null argument selects the default listener from createCallback; if init has not run yet
     * that field is still null and null is handed to LoginManager.
     */
    public void setCallback(LoginListener callback) {
        if (callback == null) {
            callback = this.callback;
        }
        LoginManager.getInstance().setListener(callback);
    }

    /**
     * Installs the app-side ad listeners on AdManager and the billing listener, then initializes
     * AdManager and builds the default login callback.
     */
    public void init(final Activity activity, final ViewGroup bannerView) {
        AdManager.getInstance().setVideoListener(new AdListener() {

            @Override
            public void onAdLoaded(String value) {

            }

            @Override
            public void onAdShow(String value) {
                // A new video starts with no reward, so a reward from a previous video cannot be
                // reported for this one.
                rewardGranted = false;
                sendToUnity(StringDecoder.decode(new byte[]{}, ""), value);
            }

            @Override
            public void onAdClicked(String value) {
                sendToUnity(StringDecoder.decode(new byte[]{}, ""), value);
            }

            @Override
            public void onAdClosed(String value) {
                // The extra message is sent only when onAdRewarded fired between show and close.
                // For example, show, rewarded, closed gives Unity three messages; show then closed
                // gives two.
                if (rewardGranted) {
                    sendToUnity(StringDecoder.decode(new byte[]{}, ""), value);
                }
                // The close message is sent whether or not a reward was granted.
                sendToUnity(StringDecoder.decode(new byte[]{}, ""), value);
            }

            @Override
            public void onAdRewarded(String value) {
                // Only records the reward; Unity hears about it when the video closes.
                rewardGranted = true;
            }

            @Override
            public void onAdLoadFailed(String value) {

            }
        });

        // For interstitials only the close event reaches Unity; the other callbacks are left
        // empty.
        AdManager.getInstance().setInterstitialListener(new AdListener() {

            @Override
            public void onAdLoaded(String value) {

            }

            @Override
            public void onAdShow(final String placementID) {
            }

            @Override
            public void onAdClicked(String value) {

            }

            @Override
            public void onAdClosed(String value) {
                // Uses UnityPlayerActivity rather than sendToUnity, so the enabled flag is not
                // checked for this message.
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
            }

            @Override
            public void onAdRewarded(String value) {

            }

            @Override
            public void onAdLoadFailed(String value) {

            }
        });
        // Banner events are all ignored on the app side; AdManager still tracks their shows and
        // clicks.
        AdManager.getInstance().setBannerListener(new AdListener() {

            @Override
            public void onAdLoaded(String value) {

            }

            @Override
            public void onAdShow(final String placementID) {
            }

            @Override
            public void onAdClicked(String value) {

            }

            @Override
            public void onAdClosed(String value) {

            }

            @Override
            public void onAdRewarded(String value) {

            }

            @Override
            public void onAdLoadFailed(String value) {

            }
        });
        // Billing results go straight to Unity through UnityPlayerActivity, not through
        // sendToUnity, so they are delivered even before enable().
        AppsFlyerLib.getInstance().setBillingListener(new BillingListener() {
            @Override
            public void onBillingIapPurchased(String oldsku, String sku) {
                JSONObject json = new JSONObject();
                try {
                    // The purchase message holds the old sku, the new sku and the package name
                    // taken from appContext, so initSdk must have run first.
                    json.put(StringDecoder.decode(new byte[]{}, ""), oldsku);
                    json.put(StringDecoder.decode(new byte[]{}, ""), sku);
                    json.put(StringDecoder.decode(new byte[]{}, ""), appContext.getPackageName());
                    UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onBillingPurchasesResult(int loadsResult) {
                // The integer result is sent as text by string concatenation, so 0 becomes "0".
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), loadsResult + "");
            }

            @Override
            public void onBillingQueryItemDetailsFinished() {

            }

            @Override
            public void onBillingSubscribePurchased(String sku) {
                // A subscription purchase sends only the sku.
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), sku);
            }
        });

        // The app listeners are set before AdManager.init, so any callback the library raises once
        // initialized already finds them.
        AdManager.getInstance().init(activity, bannerView);
        // Runs last, so setCallback(null) called before init finishes still finds no default
        // listener.
        createCallback();
    }

    public void dispose() {
        LoginManager.getInstance().registerCallback();
    }

    /**
     * Lets sendToUnity deliver; nothing shown here clears the flag again.
     */
    public void enable() {
        enabled = true;
    }

    /**
     * Must be called from the host activity's onActivityResult so LoginManager receives the result
     * of a login flow it started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    public double getBillingPriceAmount(String sku) {
        return AppsFlyerLib.getInstance().getBillingPriceAmount(sku);
    }

    public String getBillingPriceCurrencyCode(String sku) {
        return AppsFlyerLib.getInstance().getBillingPriceCurrencyCode(sku);
    }

    public String getProductOriginalPrice(String productID) {
        return AppsFlyerLib.getInstance().getProductOriginalPrice(productID);
    }

    public String getProductPrice(String productID) {
        return AppsFlyerLib.getInstance().getProductPrice(productID);
    }

    public boolean isInterstitialReady(String placementID) {
        return AdManager.getInstance().isInterstitialReady(placementID);
    }

    public boolean isRewardedVideoReady(String placementID) {
        return AdManager.getInstance().isRewardedVideoReady(placementID);
    }

    public void setTrackEventTokenMap(Map<String, String> map) {
        AppsFlyerLib.getInstance().adjustSetTrackEventTokenMap(map);
    }

    public void showRewardedVideo(String placementID) {
        // Cleared here as well as in onAdShow, so a stale reward cannot count toward this video
        // even if the show event is delayed.
        rewardGranted = false;
        AdManager.getInstance().showRewardedVideo(placementID);
    }

    public void hideBanner() {
        AdManager.getInstance().hideBanner();
    }

    public void showBanner() {
        // Unity has no way to choose a position; 1 is always passed on.
        AdManager.getInstance().showBanner(1);
    }

    public void logJsonEvent(String eventName, String values) {
        AppsFlyerLib.getInstance().logNormalForJson(eventName, values);
    }

    public void showInterstitial(String placementID) {
        AdManager.getInstance().showInterstitial(placementID);
    }

    public boolean isBillingInitSuccess() {
        return AppsFlyerLib.getInstance().isBillingInitSuccess();
    }

    public boolean isBillingTestPackName(Context context) {
        return AppsFlyerLib.getInstance().isBillingTestPackName(context);
    }

    /**
     * Reports login state from LoginManager, not whether ads or billing are ready.
     */
    public boolean isReady() {
        return LoginManager.getInstance().isLoggedIn();
    }

    public void launchBillingFlow(String sku) {
        AppsFlyerLib.getInstance().launchBillingFlow(sku);
    }

    public void logNormal(String eventName, String values) {
        AppsFlyerLib.getInstance().logNormal(eventName, values);
    }

    public void logUserEvent(String eventName, int revenue) {
        AppsFlyerLib.getInstance().logUserEvent(eventName, revenue);
    }

    public void logUserStatus(String eventName, String status) {
        AppsFlyerLib.getInstance().logUserStatus(eventName, status);
    }

    /**
     * The onDestroy, onPause and onResume methods are meant to be called from the host activity's
     * matching lifecycle callbacks and pass the activity on unchanged.
     */
    public void onDestroy(Activity activity) {
        AppsFlyerLib.getInstance().onDestroy(activity);
    }

    public void onLoginSuccess(String uid) {
        AppsFlyerLib.getInstance().onLoginSuccess(uid);
    }

    public void onLoginSuccessWithId(String uidV, String uidT) {
        // Both ids go to the two-argument overload of onLoginSuccess.
        AppsFlyerLib.getInstance().onLoginSuccess(uidV, uidT);
    }

    public void onPause(Activity activity) {
        AppsFlyerLib.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        AppsFlyerLib.getInstance().onResume(activity);
    }

    public void queryProductDetails(String[] skusList, String[] typeList) {
        AppsFlyerLib.getInstance().queryProductDetails(skusList, typeList);
    }

    public void queryPurchaseHistory() {
        AppsFlyerLib.getInstance().queryPurchaseHistory();
    }

    public void trackEventByKey(String key) {
        AppsFlyerLib.getInstance().adjustTrackEventByEventKey(key);
    }
}
