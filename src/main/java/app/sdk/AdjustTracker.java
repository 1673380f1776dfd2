/*
 * Wraps the Adjust SDK for the app. initAdjust sets up the shared context and the event tracker,
 * starts Adjust with a sandbox or production config, and replays any cached attribution as
 * analytics events. Event tracking looks up the caller's key in the token map held by
 * MarketingContext, so setCustomParams must fill that map before any track call can return true.
 * Attribution callbacks write the latest network and the first non-organic network into
 * preferences, log them to EventTracker, and pass the attribution on to an optional listener set
 * through setAttributionListener.
 */
package app.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.oaid.AdjustOaid;

import app.analytics.EventTracker;
import marketing.MarketingContext;
import marketing.MarketingUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdjustTracker {
    private static final String logTag = "appsflyer_AdjustSdk";
    /**
     * Optional extra listener, called from inside the SDK attribution callback after the network
     * preferences are updated; null means nothing is forwarded. The callback reads this field on
     * each call, so a listener set after initAdjust is still reached.
     */
    private static OnAttributionChangedListener attributionListener;

    /**
     * Returns the first non-organic network stored by the attribution callback, or an empty string
     * until one arrives; the callback writes this preference only while it is empty, so later
     * attributions do not overwrite it.
     */
    public static String getNoOrganicNetwork() {
        return MarketingUtils.getPrefString(MarketingContext.getGlobalAppContext(), "KEY_ADJUST_NO_ORGANIC_NETWORK", "");
    }

    /**
     * A null map is swapped for an empty one, so MarketingContext is handed a map rather than
     * null.
     */
    public static void setCustomParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap();
        }
        MarketingContext.setEventTokens(params);
    }

    /**
     * Revenue event without an order id; returns false when the key has no token.
     */
    public static boolean trackRevenue(String eventTrackerKey, double amountInCents, String currencyCode) {
        return trackRevenueWithOrder(eventTrackerKey, amountInCents, currencyCode, null);
    }

    /**
     * Only keys present in the token map are sent; an unknown key returns false without calling
     * Adjust. Example: with tokens {purchase=abc}, trackRevenueWithOrder("purchase", 199, "USD",
     * "o1") sends token abc with revenue 199 USD and order o1, and returns true.
     */
    public static boolean trackRevenueWithOrder(String eventTrackerKey, double amountInCents, String currencyCode, String orderId) {
        if (MarketingContext.getEventTokens().containsKey(eventTrackerKey)) {
            return sendAdjustEvent(eventTrackerKey, MarketingContext.getEventTokens().get(eventTrackerKey), amountInCents, currencyCode, orderId);
        }
        return false;
    }

    /**
     * Builds and sends one Adjust event, and returns true once it has been handed to the SDK.
     */
    private static boolean sendAdjustEvent(String eventKey, String eventToken, double amountInCents, String currencyCode, String orderId) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // A negative amount or an empty currency leaves the event without revenue, which is how
        // the track methods send plain events with -1. An amount of zero still counts as revenue.
        if (amountInCents >= 0.0d && !TextUtils.isEmpty(currencyCode)) {
            adjustEvent.setRevenue(amountInCents, currencyCode);
        }
        // The order id is attached only when it is non-empty.
        if (!TextUtils.isEmpty(orderId)) {
            adjustEvent.setOrderId(orderId);
        }
        Adjust.trackEvent(adjustEvent);
        if (MarketingUtils.isDebug(MarketingContext.getGlobalAppContext())) {
            StringBuilder sb = new StringBuilder();
            sb.append("trackEvent: k--v:");
            sb.append(eventKey);
            sb.append("--");
            sb.append(eventToken);
            sb.append(" rev:");
            sb.append(amountInCents);
            sb.append(" currency:");
            sb.append(currencyCode);
            sb.append(" orderId:");
            sb.append(orderId);
        }
        return true;
    }

    /**
     * Plain event: the -1 amount and null currency make sendAdjustEvent skip revenue.
     */
    public static boolean trackEvent(String eventTrackerKey) {
        return trackRevenueWithOrderByKey(eventTrackerKey, -1.0d, null, null);
    }

    /**
     * MarketingContext and EventTracker are set up first, because the callback and the replay
     * below read the global app context and log through EventTracker. A null appToken skips Adjust
     * setup but still runs the replay and version events.
     */
    public static void initAdjust(final Application application, String appToken) {
        // Start time used to measure how long the first attribution callback takes to arrive.
        final long startTime = System.currentTimeMillis();
        MarketingContext.init(application);
        EventTracker.init(application);
        if (appToken != null) {
            String environment;
            // Debuggable builds use the sandbox environment and verbose SDK logging; all other
            // builds use production.
            boolean isTest = MarketingUtils.isDebug(application);
            if (isTest) {
                environment = "sandbox";
            } else {
                environment = "production";
            }
            AdjustConfig adjustConfig = new AdjustConfig(application, appToken, environment);
            if (isTest) {
                adjustConfig.setLogLevel(LogLevel.VERBOSE);
            }
            adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("收到adjust回调：");
                    sb.append(attribution.network);
                    try {
                        if (!TextUtils.isEmpty(attribution.network)) {
                            MarketingUtils.putPrefString(MarketingContext.getGlobalAppContext(), "KEY_ADJUST_NETWORK", attribution.network);
                            String network = attribution.network.toLowerCase();
                            // The first non-organic network is stored once: the empty-preference
                            // check means later networks never replace it, and SdkChannel is
                            // logged only at that first write. The network is lower-cased before
                            // the check, so "Organic" also counts as organic.
                            if (!TextUtils.isEmpty(network) && !TextUtils.equals(network, "organic") && TextUtils.isEmpty(MarketingUtils.getPrefString(MarketingContext.getGlobalAppContext(), "KEY_ADJUST_NO_ORGANIC_NETWORK", ""))) {
                                MarketingUtils.putPrefString(MarketingContext.getGlobalAppContext(), "KEY_ADJUST_NO_ORGANIC_NETWORK", attribution.network);
                                EventTracker.logUserStatus("SdkChannel", attribution.network, true);
                            }
                        }
                        // The forward sits in the same try block, so an exception from the
                        // preference writes above skips it.
                        if (AdjustTracker.attributionListener != null) {
                            AdjustTracker.attributionListener.onAttributionChanged(attribution);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Separate try block, so a failure above does not stop the attribution event
                    // from being logged.
                    try {
                        JSONObject attr = new JSONObject();
                        MarketingUtils.putJsonString(attr, "trackerToken", attribution.trackerToken);
                        MarketingUtils.putJsonString(attr, "trackerName", attribution.trackerName);
                        MarketingUtils.putJsonString(attr, "network", attribution.network);
                        MarketingUtils.putJsonString(attr, "campaign", attribution.campaign);
                        MarketingUtils.putJsonString(attr, "adgroup", attribution.adgroup);
                        MarketingUtils.putJsonString(attr, "creative", attribution.creative);
                        MarketingUtils.putJsonString(attr, "clickLabel", attribution.clickLabel);
                        MarketingUtils.putJsonString(attr, "adid", attribution.adid);
                        MarketingUtils.putJsonString(attr, "costType", attribution.costType);
                        MarketingUtils.putJsonValue(attr, "costAmount", attribution.costAmount);
                        MarketingUtils.putJsonString(attr, "costCurrency", attribution.costCurrency);
                        // Elapsed time since initAdjust began; for example, a start at 1000 ms and
                        // a callback at 4500 ms gives 3500. It is saved only when positive, so
                        // later launches can replay it.
                        long fetchTime = System.currentTimeMillis() - startTime;
                        if (fetchTime > 0) {
                            MarketingUtils.putPrefLong(MarketingContext.getGlobalAppContext(), "KEY_ADJUST_ATTRIBUTION_TIME", fetchTime);
                        }
                        JSONObject json = new JSONObject();
                        MarketingUtils.putJsonLong(json, "fetch_time", fetchTime);
                        MarketingUtils.putJsonValue(json, "attribution", attr);
                        EventTracker.logJsonEventWithOptions("adjust_attribution", json, true);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
            // OAID reading is set up before Adjust.onCreate starts the SDK with this config.
            AdjustOaid.readOaid(application);
            Adjust.onCreate(adjustConfig);
        }
        // Reports SdkChannel on each launch. It uses the stored non-organic network if there is
        // one, and otherwise the SDK's current attribution when its network is non-empty and not
        // organic.
        String nonOrganicNetwork = getNoOrganicNetwork();
        if (!TextUtils.isEmpty(nonOrganicNetwork)) {
            EventTracker.logUserStatus("SdkChannel", nonOrganicNetwork, true);
        } else {
            try {
                AdjustAttribution adjustAttribution = Adjust.getAttribution();
                String network = "";
                if (adjustAttribution != null) {
                    network = adjustAttribution.network;
                }
                if (!TextUtils.isEmpty(network) && !TextUtils.equals(network.toLowerCase(), "organic")) {
                    EventTracker.logUserStatus("SdkChannel", network, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Replays the attribution event on each launch, but only when the SDK holds an attribution
        // with a network and an earlier callback stored a positive fetch time. The fetch_time sent
        // is that stored value, not a new measurement.
        try {
            AdjustAttribution attribution = Adjust.getAttribution();
            long fetchTime = MarketingUtils.getPrefLong(MarketingContext.getGlobalAppContext(), "KEY_ADJUST_ATTRIBUTION_TIME", 0);
            if (!(attribution == null || TextUtils.isEmpty(attribution.network) || fetchTime <= 0)) {
                JSONObject attr = new JSONObject();
                MarketingUtils.putJsonString(attr, "trackerToken", attribution.trackerToken);
                MarketingUtils.putJsonString(attr, "trackerName", attribution.trackerName);
                MarketingUtils.putJsonString(attr, "network", attribution.network);
                MarketingUtils.putJsonString(attr, "campaign", attribution.campaign);
                MarketingUtils.putJsonString(attr, "adgroup", attribution.adgroup);
                MarketingUtils.putJsonString(attr, "creative", attribution.creative);
                MarketingUtils.putJsonString(attr, "clickLabel", attribution.clickLabel);
                MarketingUtils.putJsonString(attr, "adid", attribution.adid);
                MarketingUtils.putJsonString(attr, "costType", attribution.costType);
                MarketingUtils.putJsonValue(attr, "costAmount", attribution.costAmount);
                MarketingUtils.putJsonString(attr, "costCurrency", attribution.costCurrency);
                JSONObject json = new JSONObject();
                MarketingUtils.putJsonLong(json, "fetch_time", fetchTime);
                MarketingUtils.putJsonValue(json, "attribution", attr);
                EventTracker.logJsonEventWithOptions("adjust_attribution", json, true);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Reports this wrapper's version and the Adjust SDK version as two separate events under
        // the same event name.
        EventTracker.logNormalEvent("newbyear_lib_ver", new HashMap<String, Object>() {
            {
                put("name", "marketing_adjust");
                put("value", MarketingAdjustVersion.version);
            }
        });
        EventTracker.logNormalEvent("newbyear_lib_ver", new HashMap<String, Object>() {
            {
                put("name", "adjust");
                put("value", Adjust.getSdkVersion());
            }
        });
    }

    /**
     * Latest non-empty network from any attribution callback, organic included; empty until one
     * arrives.
     */
    public static String getNetwork() {
        return MarketingUtils.getPrefString(MarketingContext.getGlobalAppContext(), "KEY_ADJUST_NETWORK", "");
    }

    /**
     * Plain event with no revenue and no order id, sent through the same token lookup.
     */
    public static boolean trackSimpleEvent(String eventTrackerKey) {
        return trackRevenueWithOrder(eventTrackerKey, -1.0d, null, null);
    }

    /**
     * Same lookup and send as trackRevenue.
     */
    public static boolean trackRevenueByKey(String eventTrackerKey, double amountInCents, String currencyCode) {
        return trackRevenueWithOrderByKey(eventTrackerKey, amountInCents, currencyCode, null);
    }

    /**
     * Same logic as trackRevenueWithOrder: false for an unknown key, otherwise the result of
     * sendAdjustEvent.
     */
    public static boolean trackRevenueWithOrderByKey(String eventTrackerKey, double amountInCents, String currencyCode, String orderId) {
        if (MarketingContext.getEventTokens().containsKey(eventTrackerKey)) {
            return sendAdjustEvent(eventTrackerKey, MarketingContext.getEventTokens().get(eventTrackerKey), amountInCents, currencyCode, orderId);
        }
        return false;
    }

    /**
     * Pass-through to the Adjust SDK pause call; pair it with onResume.
     */
    public static void onPause() {
        Adjust.onPause();
    }

    public static void onResume() {
        Adjust.onResume();
    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public static void setAttributionListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }
}
