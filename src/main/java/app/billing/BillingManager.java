/*
 * Wraps the Play Billing client for one activity: construction starts an asynchronous connection,
 * and later work goes through runWhenConnected, which runs it at once or reconnects first and runs
 * it after setup succeeds. querySkuDetails fills a locked SKU-to-details cache that the price,
 * title, type, revenue and purchase-launch helpers read. Purchases reach onPurchasesUpdated either
 * from the store after a purchase flow or replayed by queryPurchases and queryPurchaseHistory
 * through handleQueryResult with a built OK result. Each item in PURCHASED state is acknowledged
 * if treated as a subscription or consumed otherwise, and only in that callback reported to the
 * PurchaseListener and to revenue tracking.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.sdk.AdjustTracker;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Value held by responseCode until the first setup callback records a real code.
     */
    public static final int UNSET_CODE = -1;


    /**
     * Used to launch the purchase screen and show toasts; getContext returns it.
     */
    private final Activity activity;
    /**
     * A reference to BillingClient
     **/
    private BillingClient billingClient;

    /**
     * SKU-to-details cache, filled only by querySkuDetails; every read and write locks on the map
     * itself.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Purchases whose acknowledgement callback fired or whose consumption returned OK;
     * handleQueryResult clears it before a replayed list is processed.
     */
    private final Set<Purchase> verifiedPurchases = new HashSet<>();

    /**
     * Tokens handed to consumePurchase, created on first use and never removed, so a request for a
     * given token is sent at most once per manager.
     */
    private Set<String> consumingTokens;

    private final PurchaseListener listener;

    /**
     * Last setup response code; isReady compares it with OK, so purchase flows stay blocked until
     * a setup succeeds.
     */
    private int responseCode = UNSET_CODE;

    /**
     * Set on a successful setup and cleared when the service disconnects; runWhenConnected reads
     * it to decide whether to reconnect.
     */
    private boolean connected;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface PurchaseListener {
        /**
         * Called once a purchase has been acknowledged or consumed.
         */
        void onPurchased(Purchase purchase);

        void onReady();

        /**
         * Called with the token the store returns and its response code when a consumePurchase
         * request completes.
         */
        void onConsumed(String purchaseToken, int result);

        /**
         * Receives every code onPurchasesUpdated gets, including cancellations, errors and the OK
         * of replayed queries, before any purchase is handled.
         */
        void onResponseCode(int responseCode);
    }

    public interface ResultCallback {
        void onResult(int responseCode);
    }

    /**
     * Returns the value Billing client response code or UNSET_CODE if there is no such value.
     */
    public int getResponseCode() {
        return responseCode;
    }


    private static final String TAG = "BillingManager";

    private static final String PLACEHOLDER_KEY = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";

    /**
     * Creates and automatically inits BillingClient.
     */
    public BillingManager(Activity activity, PurchaseListener listener) {
        Logger.logInfo(TAG, "Creating Billing client.");
        this.activity = activity;
        this.listener = listener;
        // The manager registers itself as the purchases listener, so store purchase updates arrive
        // in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases().setListener(this).build();
        Logger.logInfo(TAG, "Starting setup.");

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startSetup(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                listener.onReady();
                Logger.logInfo(TAG, "Setup successful. Querying inventory.");
            }
        });
    }


    /**
     * Runs provided {@code runnable} when connected or scheduled it to run as soon as connection
     * will be established.
     */
    private void runWhenConnected(Runnable runnable) {
        // When disconnected, a new connection is started and the task runs only if that setup
        // returns OK; on any other code the task is dropped without notice.
        if (connected) {
            runnable.run();
        } else {
            startSetup(runnable);
        }
    }

    /**
     * Handles the result of querying purchases made by the user.
     */
    private void handleQueryResult(Purchase.PurchasesResult result) {
        // Quits on a client nulled by destroy or on a non-OK code, leaving verifiedPurchases as it
        // was.
        if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Logger.logInfo(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }
        Logger.logInfo(TAG, "Query inventory was successful.");
        verifiedPurchases.clear();
        BillingResult.Builder resultBuilder = BillingResult.newBuilder();
        // Code 0 is OK, so onPurchasesUpdated handles the replayed list as if the store had just
        // delivered it, and also passes 0 to onResponseCode.
        resultBuilder.setResponseCode(0);
        onPurchasesUpdated(resultBuilder.build(), result.getPurchasesList());
    }

    /**
     * Pending or other non-PURCHASED purchases are skipped; the rest are completed by
     * acknowledging subscriptions or consuming anything else, which lets an in-app item be bought
     * again.
     */
    private void handlePurchase(final Purchase purchase) {
        PurchaseInfo.Params params = new PurchaseInfo.Params();

        params.appToken = BillingContext.appToken;
        params.sku = purchase.getSku();

        Logger.logInfo(TAG, String.format("handlePurchase: isAcknowledged=%b, getPurchaseState=%d, json=%s",
                purchase.isAcknowledged(), purchase.getPurchaseState(), purchase.getOriginalJson()));
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Uses the cached SKU type when known, otherwise the subs_ prefix, so an uncached one-time
        // SKU whose name starts with subs_ is acknowledged instead of consumed.
        boolean isSubs = isSubscription(purchase);
        if (isSubs) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            verifiedPurchases.add(purchase);
                            listener.onPurchased(purchase);
                            if (purchase != null && !TextUtils.isEmpty(purchase.getOrderId())) {
                                // Revenue is tracked only when the purchase carries a non-empty
                                // order ID.
                                trackRevenue(purchase, BillingClient.SkuType.SUBS);
                            }
                        }
                    });
        } else {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.consumeAsync(
                    consumeParams,
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String s) {
                            // Only an OK consume reports and tracks the purchase; any other code
                            // leaves it unreported and out of verifiedPurchases.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                verifiedPurchases.add(purchase);
                                listener.onPurchased(purchase);
                                trackRevenue(purchase, BillingClient.SkuType.INAPP);
                            }
                        }
                    });
        }

        Logger.logInfo(TAG, "Got a verified purchase: " + purchase
                + " Signature：" + purchase.getSignature() + purchase.getDeveloperPayload());
    }


    /**
     * Tracks revenue only for SKUs whose details are cached; price and currency come from those
     * details, not from the purchase.
     */
    private void trackRevenue(Purchase purchase, String skuType) {
        if (purchase == null) {
            return;
        }
        SkuDetails details = getSkuDetails(purchase.getSku());
        if (details == null) {
            return;
        }
        String type = "app_iap_revenue";
        if (TextUtils.equals(skuType, BillingClient.SkuType.SUBS)) {
            type = "app_subs_revenue";
        }
        // Converts micros to currency units, e.g. 1990000 micros becomes 1.99.
        double price = details.getPriceAmountMicros() / 1000000.0;
        String currency = details.getPriceCurrencyCode();
        String orderId = purchase.getOrderId();
        try {
            // Failures here are caught so the reflective event below still runs.
            AdjustTracker.trackRevenueWithOrder(type, price, currency, orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The analytics class is looked up by name; if it is absent, ClassNotFoundException is
            // caught and only the tracker call above takes effect.
            Class<?> umengAnalyticsClass = Class.forName("com.umeng.analytics.MobclickAgent");
            Method onEventMethod = umengAnalyticsClass.getMethod("onEvent", Context.class, String.class, String.class);
            // onEvent is static, hence the null receiver; the label joins description, currency
            // and raw micros, e.g. "Gems-USD-1990000". A null BillingContext.activity throws here
            // and lands in the last catch.
            onEventMethod.invoke(null, BillingContext.activity.getApplicationContext(),
                    type, details.getDescription() + "-" + currency + "-" + details.getPriceAmountMicros());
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

    /**
     * Returns an empty string rather than null for a SKU not in the cache.
     */
    public String getCurrencyCode(String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                SkuDetails details = skuDetailsMap.get(productId);
                if (details != null) {
                    return details.getPriceCurrencyCode();
                }
            }
        }
        return "";
    }

    /**
     * True only after a setup callback reported OK; a disconnect does not reset it, because only
     * setup rewrites responseCode.
     */
    boolean isReady() {
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Prefers the cached SKU type and falls back to the subs_ prefix for SKUs not yet queried.
     */
    public boolean isSubscription(Purchase purchase) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(purchase.getSku())) {
                return TextUtils.equals(skuDetailsMap.get(purchase.getSku()).getType(),
                        BillingClient.SkuType.SUBS);
            }
        }
        return purchase.getSku().startsWith("subs_");
    }

    /**
     * Returns 0 for a SKU not in the cache.
     */
    public long getPriceAmountMicros(String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                SkuDetails details = skuDetailsMap.get(productId);
                if (details != null) {
                    return details.getPriceAmountMicros();
                }
            }
        }
        return 0L;
    }

    /**
     * Returns null for a SKU not in the cache; trackRevenue and purchaseSku depend on that.
     */
    public SkuDetails getSkuDetails(String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                return skuDetailsMap.get(productId);
            }
        }
        return null;
    }

    /**
     * Merges the store's in-app and subscription purchases into one result and replays it through
     * handleQueryResult.
     */
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Querying for in-app purchases
                Purchase.PurchasesResult result =
                        billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                Logger.logDebug(TAG, "Querying purchases elapsed time: "
                        + (System.currentTimeMillis() - time) + "ms");
                // Querying for subs purchases if they are supported
                if (isSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult =
                            billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    Logger.logDebug(TAG, "Querying purchases and subscriptions elapsed time: "
                            + (System.currentTimeMillis() - time) + "ms");
                    Logger.logDebug(TAG, "Querying subscriptions result code: "
                            + subscriptionResult.getResponseCode()
                            + " res: " + subscriptionResult.getPurchasesList().size());

                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Subscription purchases are appended to the in-app result's list, so a
                        // failed subscription query still lets in-app purchases through.
                        result.getPurchasesList().addAll(
                                subscriptionResult.getPurchasesList());
                    } else {
                        Logger.logError(TAG, "Got an error response trying to query subscription "
                                + "purchases");
                    }

                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Logger.logDebug(TAG, "Skipped subscription purchases query since they are not "
                            + "supported");
                } else {
                    Logger.logInfo(TAG, "queryPurchases() got an error response code: "
                            + result.getResponseCode());
                }
                // A non-OK in-app code makes handleQueryResult discard everything, including
                // subscriptions appended above.
                handleQueryResult(result);
            }
        });

    }

    // Listener for the PurchasesUpdated event reported by billing library
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int resultCode = billingResult.getResponseCode();
        listener.onResponseCode(resultCode);
        // An OK code with a null list is neither handled nor logged as an error.
        if (resultCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Logger.logInfo(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            // Cancellation shows a short toast on the manager's activity.
            Toast.makeText(activity, "Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Logger.logInfo(TAG, "onPurchasesUpdated() got unknown resultCode: " + resultCode + billingResult.getDebugMessage());
        }
    }

    /**
     * Starts Billing Client setup and runs the given task once setup has succeeded.
     */
    public void startSetup(final Runnable onSetupFinished) {
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(final BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        Logger.logInfo(TAG, "Setup finished. Response code: " + responseCode);
                        // Only OK marks the connection and runs the pending task; any other code
                        // just records responseCode and the task is not run.
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            connected = true;
                            if (onSetupFinished != null) {
                                onSetupFinished.run();
                            }
                        }
                        // Written after the task runs, so on the first setup isReady still returns
                        // false inside the constructor's onReady.
                        BillingManager.this.responseCode = responseCode;
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Only clears the flag; the next runWhenConnected call starts the new
                        // connection.
                        connected = false;
                    }
                });
    }

    /**
     * Queries the details of the given items and caches them by SKU.
     */
    public void querySkuDetails(@com.android.billingclient.api.BillingClient.SkuType final String itemType, final List<String> skuList, final SkuDetailsResponseListener callback) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params =
                        SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                        // Only an OK result with a non-null list updates the cache; entries
                        // replace older ones by SKU and are never removed.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            synchronized (skuDetailsMap) {
                                for (SkuDetails details : list) {
                                    Logger.logInfo(TAG, "querySkuDetailsResult: " + details);
                                    skuDetailsMap.put(details.getSku(), details);
                                }
                            }
                        }
                        // The caller's callback runs for every response, including errors and a
                        // null list.
                        callback.onSkuDetailsResponse(result, list);
                    }
                });
            }
        });

    }


    /**
     * Start a purchase flow
     */
    public boolean startPurchaseFlow(SkuDetails skuDetails) {
        // Checks isReady rather than connected, so it needs an OK setup result and does not
        // reconnect on its own.
        if (!isReady()) {
            return false;
        }
        BillingFlowParams purchaseParams =
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, purchaseParams);
        // True only means the purchase screen launched; the outcome arrives later in
        // onPurchasesUpdated.
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Same lookup as isSubscription, keyed by a SKU ID instead of a purchase.
     */
    public boolean isSubscriptionSku(String id) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(id)) {
                return TextUtils.equals(skuDetailsMap.get(id).getType(), BillingClient.SkuType.SUBS);
            }
        }
        return id.startsWith("subs_");
    }

    /**
     * Only SKUs already loaded by querySkuDetails can be bought, and the flow launches while the
     * cache lock is held.
     */
    public boolean purchaseSku(String id) {
        synchronized (skuDetailsMap) {
            if (!skuDetailsMap.containsKey(id)) {
                return false;
            }
            SkuDetails detail = skuDetailsMap.get(id);
            return startPurchaseFlow(detail);
        }
    }


    /**
     * Synchronous check; queryPurchases and queryPurchaseHistory use it to skip subscription
     * queries when unsupported.
     */
    public boolean isSubscriptionsSupported() {
        BillingResult result =
                billingClient.isFeatureSupported(
                        BillingClient.FeatureType.SUBSCRIPTIONS);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Logger.logInfo(TAG, "areSubscriptionsSupported() got an error response: " + result.getResponseCode());
        }
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }


    /**
     * Only a ready client is ended and nulled; afterwards handleQueryResult quits on the null
     * client.
     */
    public void destroy() {
        Logger.logInfo(TAG, "Destroying the manager.");
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Rebuilds history records as Purchase objects and sends them through handleQueryResult, so
     * they reach handlePurchase like fresh purchases.
     */
    public void queryPurchaseHistory(@com.android.billingclient.api.BillingClient.SkuType String type) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Subscription history is skipped without a callback when subscriptions are
                // unsupported.
                if (type.equals(BillingClient.SkuType.SUBS)) {
                    if (!isSubscriptionsSupported()) {
                        return;
                    }
                }
                billingClient.queryPurchaseHistoryAsync(type, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                  List<PurchaseHistoryRecord> purchasesList) {
                        // Exceptions thrown while rebuilding records, such as a JSONException from
                        // bad JSON, are caught and printed.
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                List<Purchase> list = new ArrayList<>();
                                for (PurchaseHistoryRecord record: purchasesList) {
                                    // Each record is rebuilt from its original JSON and signature,
                                    // the two parts a Purchase is built from.
                                    list.add(new Purchase(record.getOriginalJson(), record.getSignature()));
                                }
                                Purchase.PurchasesResult res =
                                        new Purchase.PurchasesResult(billingResult, list);
                                Logger.logInfo(TAG, "onPurchaseHistoryResponse: " + billingResult
                                        + " list = " + res.getPurchasesList());
                                handleQueryResult(res);
                            } else {
                                String.format("queryPurchaseHistoryAsync responseCode %d: %s",
                                        billingResult.getResponseCode(), billingResult.getDebugMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Returns an empty string for a SKU not in the cache.
     */
    public String getTitle(String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                SkuDetails details = skuDetailsMap.get(productId);
                if (details != null) {
                    return details.getTitle();
                }

            }
        }
        return "";
    }

    /**
     * Returns an empty string for a SKU not in the cache.
     */
    public String getDescription(String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                SkuDetails details = skuDetailsMap.get(productId);
                if (details != null) {
                    return details.getDescription();
                }
            }
        }
        return "";
    }

    public void consumePurchase(final String token, String orderId) {
        // The token set is created on first use; a repeated token is skipped before any request is
        // queued.
        if (consumingTokens == null) {
            consumingTokens = new HashSet<>();
        } else {
            if (consumingTokens.contains(token)) {
                Logger.logDebug(TAG, "Token was already scheduled to be consumed - skipping...");
                return;
            }
        }
        // The token stays recorded even if the request is dropped by a failed setup or the consume
        // fails, so later calls with it are skipped.
        consumingTokens.add(token);
        final ConsumeResponseListener listenerForConsume = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {

                // Reports the store's token and code whether the consume succeeded or not.
                listener.onConsumed(outToken, billingResult.getResponseCode());
            }
        };
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                builder.setPurchaseToken(token);
                billingClient.consumeAsync(builder.build(), listenerForConsume);
            }
        });

    }
}
