/*
 * Turns ad callbacks from the mediation SDK into analytics reports. Each report maps the SDK's
 * network name to a short lowercase key. It then hands the full ad details to EventTracker, and
 * finally sends a combined event name to Adjust and, through reflection, to UMeng. The class holds
 * no state, so any ad wrapper can call its static methods in any order.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;

import app.analytics.AppContext;
import app.analytics.EventTracker;
import app.sdk.AdjustTracker;

import java.lang.reflect.InvocationTargetException;

public class AdEvents {
    private static final String TAG = "appsflyer_" + "AdNetworkUtil";

    /**
     * Matches a network display name exactly and case-sensitively to a fixed key; for example
     * "Google AdMob" gives "admob". A null name throws NullPointerException from the string
     * switch, so callers must pass a non-null name.
     */
    public static String mapNetworkName(String networkName) {
        switch (networkName) {
            case "Facebook":
                return "facebook";
            case "Google AdMob":
                return "admob";
            case "Google Ad Manager":
                return "ad_manager";
            case "AdColony":
                return "adcolony";
            case "AppLovin":
                return "applovin";
            case "Chartboost":
                return "chartboost";
            case "Fyber Marketplace":
                return "fyber";
            case "HyprMX":
                return "hyprmx";
            case "IronSource":
                return "iron_source";
            case "LINE":
                return "line";
            case "Maio":
                return "maio";
            case "Mintegral":
                return "mintegral";
            case "myTarget":
                return "mytarget";
            case "Nend":
                return "nend";
            // The escaped characters around the hyphen are part of the match, so a name reported
            // with ordinary spaces falls through to the default branch.
            case "Ogury\u2009-\u2009Presage":
                return "ogury_presage";
            case "Pangle":
                return "pangle";
            case "Smaato":
                return "smaato";
            case "Snap":
                return "snap";
            case "Tapjoy":
                return "tapjoy";
            case "Unity Ads":
                return "unity";
            case "Verizon":
                return "verizon";
            case "Vungle":
                return "vungle";
            case "InMobi":
                return "inmobi";
            case "Yandex":
                return "yandex";
            // Unknown names are logged as errors and returned unchanged, so new networks are still
            // reported under their raw display name.
            default:
                Log.e(TAG, "max-未知广告平台:" + networkName);
                return networkName;
        }
    }

    /**
     * The tracker call and sendEvent both get the mapped name; for example a banner click from
     * "Unity Ads" reaches them as "unity". The ad unit id fills both the ad unit field and the
     * mediation unit field.
     */
    public static void trackAdEvent(String event, String adType, MaxAd maxAd) {
        String network = mapNetworkName(maxAd.getNetworkName());

        EventTracker.logAdEvent(
                "applovin", // platform
                adType, // ad_type
                maxAd.getAdUnitId(), // ad_unit
                "default", // adsplacement
                event, // event_type
                maxAd.getRevenue(), // revenue
                "max", // mediation_platform
                maxAd.getAdUnitId(), // mediation_unit_id
                network, // mediation_network_name,网络平台
                maxAd.getCreativeId() // creative id
        );

        sendEvent(adType, event, network);
    }

    private static void sendEvent(String adType, String event, String network) {
        logEvent(event, adType);

        String eventName = adType + "_sdk_" + event; // 示例：interstitial_sdk_click

        // A failure here is printed and swallowed so the UMeng step below still runs.
        try {
            AdjustTracker.trackSimpleEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // UMeng
        try {
            // 使用反射调用 UMeng 分析
            Class<?> mobclickAgentClass = Class.forName("com.umeng.analytics.MobclickAgent");
            // The class and its static onEvent method are looked up by name, so no compile-time
            // dependency is needed. Any failure, including the library being absent, is printed,
            // and the event is dropped for UMeng only.
            mobclickAgentClass.getMethod("onEvent", Context.class, String.class, String.class)
                    .invoke(null, AppContext.getContext(), eventName, network);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logEvent(String event, String adType) {
    }
}
