/*
 * Forwards each call from the game's shell to the part that does the work, keeping only the
 * billing manager it builds in init as its own state. The set* methods return this so setup can be
 * chained. Each billing method gives "", 0 or nothing while billingManager is null, that is before
 * init and after onDestroy. Purchase and query results reach the game through the listener in
 * BillingContext, read at each callback, so setBillingListener may be called before or after init.
 */
package com.appsflyer.independent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.independent.ad.AdListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.RewardedAdManager;
import app.analytics.AppContext;
import app.analytics.EventTracker;
import app.analytics.ReportKeys;
import app.analytics.ReportUtils;
import app.billing.BillingContext;
import app.billing.BillingListener;
import app.billing.BillingManager;
import app.sdk.AdjustTracker;
import app.sdk.MediationSdk;
import app.sdk.UmengAnalytics;

/**
 * The in-house SDK's facade: one entry for the game's shell (ads2.AnalyticsBridge, ads2.AdManager)
 * that hands each call on to the part doing the work: event reporting (EventTracker), Umeng,
 * Adjust, MAX mediation and its ad managers, and Play billing (BillingManager).
 */
public class AppsFlyerLib {
    /**
     * Created eagerly; every caller shares this one instance and its billingManager.
     */
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /**
     * Null before init and after onDestroy; each billing method checks for that.
     */
    private BillingManager billingManager;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib setEvents(Application app) {
        EventTracker.init(app);
        return this;
    }

    public AppsFlyerLib setUM(Application app, String umengKey) {
        UmengAnalytics.initPublishSdk(app, umengKey);
        return this;
    }

    public AppsFlyerLib setAdjust(Application app, String appToken) {
        // The token is kept in BillingContext as well as being passed to Adjust, so the billing
        // side can read the same value.
        BillingContext.appToken = appToken;
        AdjustTracker.initAdjust(app, appToken);
        return this;
    }

    public AppsFlyerLib setMediation(Application app, String rewardId, String interstitialId, String bannerId,
                                     String unityId, String appId) {
        MediationSdk.initAds(app, rewardId, interstitialId, bannerId, unityId, appId);
        return this;
    }

    public String mediationSdk() {
        return MediationSdk.getMediationName();
    }

    /** Starts MAX, loads the rewarded video and the interstitial, readies the banner in bannerView and connects billing. */
    public void init(Activity activity, ViewGroup bannerView) {
        MediationSdk.initMax(activity);
        RewardedAdManager.getInstance().init(activity);
        InterstitialAdManager.getInstance().init(activity);
        // The cast requires bannerView to be a FrameLayout; any other ViewGroup throws
        // ClassCastException here, before billing is set up.
        BannerAdManager.getInstance().init(activity, (FrameLayout) bannerView);
        BillingContext.activity = activity;
        // The anonymous listener reads billingManager, which is assigned only after the
        // constructor returns; a callback made from inside the constructor would see null, which
        // onReady checks for.
        billingManager = new BillingManager(activity, new BillingManager.PurchaseListener() {
            @Override
            public void onPurchased(Purchase purchase) {
                // Read once into a local, so the null check and the call use the same listener
                // even if setBillingListener runs in between.
                BillingListener listener = BillingContext.billingListener;
                if (listener == null) {
                    return;
                }
                // A subscription is reported with its order id only; any other purchase is
                // reported with its order id and SKU.
                if (billingManager.isSubscription(purchase)) {
                    listener.onBillingSubscribePurchased(purchase.getOrderId());
                } else {
                    listener.onBillingIapPurchased(purchase.getOrderId(), purchase.getSku());
                }
            }

            @Override
            public void onReady() {
                // what the store still holds reaches the game at start
                if (billingManager != null) {
                    billingManager.queryPurchases();
                }
            }

            @Override
            public void onConsumed(String purchaseToken, int result) {
            }

            @Override
            public void onResponseCode(int responseCode) {
                if (BillingContext.billingListener != null) {
                    // The raw response code is handed on as onBillingPurchasesResult's int
                    // argument.
                    BillingContext.billingListener.onBillingPurchasesResult(responseCode);
                }
            }
        });
    }

    public void setVideoAdListener(AdListener listener) {
        RewardedAdManager.getInstance().setListener(listener);
    }

    public void setInterstitialAdListener(AdListener listener) {
        InterstitialAdManager.getInstance().setListener(listener);
    }

    public void setBannerAdListener(AdListener listener) {
        BannerAdManager.getInstance().setListener(listener);
    }

    public boolean hasRewardedVideo(String placement) {
        return RewardedAdManager.getInstance().isReady(placement);
    }

    public boolean hasInterstitialAd(String placement) {
        return InterstitialAdManager.getInstance().isReady(placement);
    }

    public void showRewardedVideo(String placement) {
        RewardedAdManager.getInstance().show(placement);
    }

    public void showInterstitialAd(String placement) {
        InterstitialAdManager.getInstance().show(placement);
    }

    public void showBannerAd(int position) {
        BannerAdManager.getInstance().show(String.valueOf(position));
    }

    public void hideBannerAd() {
        BannerAdManager.getInstance().hide();
    }

    public void setBillingListener(BillingListener listener) {
        BillingContext.billingListener = listener;
    }

    public boolean isBillingInitSuccess() {
        // True only while a manager exists and its response code is OK; false before init and
        // after onDestroy.
        return billingManager != null && billingManager.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /** A test build's package: its name ends in ".test". */
    public boolean isBillingTestPackName(Context context) {
        // For example "game.demo.test" is a test package, but "game.test.demo" is not.
        return context.getPackageName().endsWith(".test");
    }

    /** Queries each product with its type (types[i] is the type of skus[i]); the listener hears when all have answered. */
    public void queryProductDetails(String[] skus, String[] types) {
        // Before init nothing is queried and the listener is never told.
        if (billingManager == null) {
            return;
        }
        // Groups SKUs by type in first-seen order so each type needs one query; skus {a,b,c} with
        // types {inapp,subs,inapp} give inapp→[a,c] and subs→[b], two queries. types must be at
        // least as long as skus, or indexing throws.
        Map<String, List<String>> byType = new LinkedHashMap<>();
        for (int i = 0; i < skus.length; i++) {
            if (!byType.containsKey(types[i])) {
                byType.put(types[i], new ArrayList<>());
            }
            byType.get(types[i]).add(skus[i]);
        }
        // A one-element array so the lambdas can share and decrement the count; the listener is
        // told on the last answer, whatever each result was. With empty skus no query runs and the
        // listener is not called.
        int[] pending = {byType.size()};
        for (Map.Entry<String, List<String>> entry : byType.entrySet()) {
            billingManager.querySkuDetails(entry.getKey(), entry.getValue(), (result, list) -> {
                if (--pending[0] == 0 && BillingContext.billingListener != null) {
                    BillingContext.billingListener.onBillingQueryItemDetailsFinished();
                }
            });
        }
    }

    public String getProductPrice(String sku) {
        SkuDetails details = billingManager == null ? null : billingManager.getSkuDetails(sku);
        // With no details for sku, an empty string is returned.
        return details == null ? "" : details.getPrice();
    }

    public String getProductOriginalPrice(String sku) {
        SkuDetails details = billingManager == null ? null : billingManager.getSkuDetails(sku);
        return details == null ? "" : details.getOriginalPrice();
    }

    public double getBillingPriceAmount(String sku) {
        // The price is kept in micros; dividing by 1,000,000 gives units, so 1990000 becomes 1.99.
        return billingManager == null ? 0 : billingManager.getPriceAmountMicros(sku) / 1000000.0;
    }

    public String getBillingPriceCurrencyCode(String sku) {
        return billingManager == null ? "" : billingManager.getCurrencyCode(sku);
    }

    public void launchBillingFlow(String sku) {
        if (billingManager != null) {
            billingManager.purchaseSku(sku);
        }
    }

    public void queryPurchaseHistory() {
        if (billingManager != null) {
            // Both product types are queried, one-time products first.
            billingManager.queryPurchaseHistory(BillingClient.SkuType.INAPP);
            billingManager.queryPurchaseHistory(BillingClient.SkuType.SUBS);
        }
    }

    public void logNormal(String eventName, String value) {
        EventTracker.logFilteredEventSimple(eventName, value);
    }

    public void logNormalForJson(String eventName, String json) {
        EventTracker.logJsonStringEventSimple(eventName, json);
    }

    public void logUserEvent(String eventName, int value) {
        EventTracker.logUserEventSimple(eventName, value);
    }

    public void logUserStatus(String statusName, String value) {
        EventTracker.logUserStatusSimple(statusName, value);
    }

    public void adjustTrackEventByEventKey(String key) {
        AdjustTracker.trackEvent(key);
    }

    public void adjustSetTrackEventTokenMap(Map<String, String> map) {
        AdjustTracker.setCustomParams(map);
    }

    /** The socket reporter's login (EventTracker.init chose it) for uid, on the report server that the setting names. */
    public void onLoginSuccess(String uid) {
        // The report server address is the stored WSS_URL_PREF setting, or "" when none is stored.
        EventTracker.onWssLogin(uid, ReportUtils.getString(AppContext.getContext(), ReportKeys.WSS_URL_PREF, ""));
    }

    /** The game's login with its login type: reported under uid, as onLoginSuccess(uid). */
    public void onLoginSuccess(String openType, String uid) {
        // openType is not used.
        onLoginSuccess(uid);
    }

    public void onPause(Activity activity) {
        UmengAnalytics.onPause(activity);
        AdjustTracker.onPause();
    }

    public void onResume(Activity activity) {
        UmengAnalytics.onResume(activity);
        AdjustTracker.onResume();
    }

    public void onDestroy(Activity activity) {
        // Releases the manager and clears the field, so later billing calls give their empty
        // results until init builds a new one.
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
    }
}
