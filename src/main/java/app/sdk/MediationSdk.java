/*
 * Sets up AppLovin MAX mediation and the ad managers. initAds stores the application context,
 * starts EventTracker, gives the rewarded, interstitial and banner managers their unit ids, and
 * reports library versions. initMax then starts the AppLovin SDK with the "max" provider and sets
 * the user id from UserIdStore. When no id exists yet, a self-rescheduling task on the main
 * handler keeps trying. initAds must come first, since that task reads the context stored in
 * AppContext.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.RewardedAdManager;
import app.analytics.EventTracker;
import app.analytics.AppContext;
import app.analytics.AppInfo;
import app.analytics.UserIdStore;

import java.util.HashMap;
import java.util.Map;

public class MediationSdk {
    private static final String logTag = "appsflyer_MediationSdk";
    /**
     * Counts runs of retryInitTask; it is static and never reset.
     */
    private static int initAttempts = 0;
    // Retries setting the AppLovin user id until it is available, at most 7 times
    private static final Runnable retryInitTask = new Runnable() {
        @Override
        public void run() {
            // The count rises before the check, so the eighth run does nothing and stops
            // rescheduling. With the 2000 ms delay, tries fall at about 2, 4, … 14 seconds after
            // initMax.
            MediationSdk.initAttempts++;
            if (MediationSdk.initAttempts < 8) {
                String deep_uid = UserIdStore.getUid();
                if (!TextUtils.isEmpty(deep_uid)) {
                    AppLovinSdk.getInstance(AppContext.getContext()).setUserIdentifier(deep_uid);
                } else {
                    // Reschedules itself on the main handler, so every try runs on the main
                    // thread.
                    AppContext.getMainHandler().postDelayed(MediationSdk.retryInitTask, 2000);
                }
            }
        }
    };

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    /**
     * Any exception is printed, and a failed setup leaves MAX uninitialised.
     */
    public static void initMax(Activity activity) {
        try {
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(activity);
            // The mediation provider is set on the instance before initializeSdk is called.
            appLovinSdk.setMediationProvider("max");
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                }
            });
            // Sets the user id at once when it is already known; otherwise the first retry runs
            // 2000 ms later.
            String deep_uid = UserIdStore.getUid();
            if (!TextUtils.isEmpty(deep_uid)) {
                appLovinSdk.setUserIdentifier(deep_uid);
            } else {
                AppContext.getMainHandler().postDelayed(retryInitTask, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unityId and i_appId are not used. Ad unit ids are assigned before the debug check, so they
     * are set either way.
     */
    public static void initAds(Application application, String adUnitID, String interstitialId, String bannerId, String unityId, String i_appId) {
        boolean isDebug = AppInfo.isDebuggable(application);
        // The context is stored before EventTracker and the ad managers are touched, because
        // retryInitTask later reads it through AppContext.getContext.
        AppContext.setContext(application);
        EventTracker.init(application);
        RewardedAdManager.getInstance().setAdUnitId(adUnitID);
        InterstitialAdManager.getInstance().setAdUnitId(interstitialId);
        BannerAdManager.getInstance().setAdUnitId(bannerId);
        if (isDebug) {
            // Verbose AppLovin logging is turned on only for debuggable builds.
            AppLovinSdk.getInstance(application).getSettings().setVerboseLogging(true);
        }
        reportVersions();
    }

    public static void initAdsFromMap(Application application, Map<String, String> adIds) {
        // Reads the three MAX unit ids by fixed keys; a missing key gives a null unit id. adIds
        // itself must not be null.
        initAds(application, adIds.get("MAX_UNIT_ID_REWARD"), adIds.get("MAX_UNIT_ID_INTERSTITIAL"), adIds.get("MAX_UNIT_ID_BANNER"), null, null);
    }

    private static void reportVersions() {
        // Emits one event per library. Some versions are fixed strings and others are queried from
        // each SDK at run time; "max" and "applovin" both report AppLovinSdk.VERSION.
        reportLibVersion("mediation_max", MediationMaxVersion.version);
        String maxVersion = AppLovinSdk.VERSION;
        reportLibVersion("max", maxVersion);
        reportLibVersion("facebook", "6.8.0");
        reportLibVersion("applovin", maxVersion);
        reportLibVersion("mintegral", "MAL_15.7.61");
        reportLibVersion("iron_source", IronSourceUtils.getSDKVersion());
        reportLibVersion("unity", UnityAds.getVersion());
        reportLibVersion("vungle", "6.10.2");
        reportLibVersion("adcolony", AdColony.getSDKVersion());
        reportLibVersion("fyber", InneractiveAdManager.getVersion());
        reportLibVersion("tapjoy", Tapjoy.getVersion());
        reportLibVersion("chartboost", Chartboost.getSDKVersion());
        reportLibVersion("inmobi", InMobiSdk.getVersion());
        reportLibVersion("pangle", TTAdSdk.getAdManager().getSDKVersion());
    }

    private static void reportLibVersion(String name, String version) {
        // The anonymous HashMap subclass fills itself in an instance initialiser, capturing name
        // and version from the enclosing call.
        EventTracker.logNormalEvent("newbyear_lib_ver", new HashMap<String, Object>() {
            {
                put("name", name);
                put("value", version);
            }
        });
    }

    public static void showMediationDebugger(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    public static String getMediationName() {
        // Fixed name of the mediation layer, independent of any SDK state.
        return "MAX";
    }
}
