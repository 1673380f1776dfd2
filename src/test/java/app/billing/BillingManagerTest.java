/*
 * Tests BillingManager against the PaidStore billing client. The listener turns every callback
 * into a line in heard and keeps each purchase, so a test can compare the exact order of
 * callbacks. Each step is queued and only runs when ShadowLooper.idleMainLooper is called.
 * managerWithDetails builds a manager whose setup is done and whose details cache holds one in-app
 * product and one subscription, then clears heard. buyBoth pays the store and buys both. PaidStore
 * and BillingContext.activity are static, so closeStore resets them after each test. Revenue is
 * checked both in Adjust's tracked events and in Umeng's events.
 */
package app.billing;

import static com.android.billingclient.api.BillingClient.SkuType.INAPP;
import static com.android.billingclient.api.BillingClient.SkuType.SUBS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.PaidStore;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.analytics.ReportingTest;
import app.sdk.AdjustTracker;

public class BillingManagerTest extends ReportingTest {
    /**
     * One line per listener callback, in the order the callbacks arrived.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Kept so a test can match revenue reports against the order ids the store assigned.
     */
    private final List<Purchase> purchased = new ArrayList<>();
    private Activity activity;

    private final BillingManager.PurchaseListener listener = new BillingManager.PurchaseListener() {
        public void onPurchased(Purchase purchase) {
            purchased.add(purchase);
            heard.add("purchased " + purchase.getSku());
        }

        public void onReady() {
            heard.add("ready");
        }

        public void onConsumed(String purchaseToken, int result) {
            heard.add("consumed " + purchaseToken + " " + result);
        }

        public void onResponseCode(int responseCode) {
            heard.add("code " + responseCode);
        }
    };

    @Before
    public void openActivity() {
        // An activity taken through its full setup, for the purchase flow to launch from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void closeStore() {
        PaidStore.reset();
        BillingContext.activity = null;
    }

    /** A manager whose setup has finished, with both catalogue products cached. */
    private BillingManager managerWithDetails() {
        BillingManager manager = new BillingManager(activity, listener);
        manager.querySkuDetails(INAPP, Arrays.asList("coins_100"), (result, list) -> { });
        manager.querySkuDetails(SUBS, Arrays.asList("subs_vip_month"), (result, list) -> { });
        ShadowLooper.idleMainLooper();
        // The "ready" from connecting is cleared, so tests only see what their own calls cause.
        heard.clear();
        return manager;
    }

    private void buyBoth(BillingManager manager) {
        // Without pay, the store cancels a purchase with response code 1 and a "Canceled" toast,
        // as the unpaid-store test shows.
        PaidStore.pay();
        manager.purchaseSku("coins_100");
        manager.purchaseSku("subs_vip_month");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startConnectsThenTellsTheListenerItIsReady() {
        BillingManager manager = new BillingManager(activity, listener);
        // Connecting only finishes once the main looper runs, so before that the code is still
        // unset and the listener has heard nothing.
        assertEquals(BillingManager.UNSET_CODE, manager.getResponseCode());
        assertTrue(heard.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("ready"), heard);
        assertEquals(0, manager.getResponseCode());
    }

    @Test
    public void productDetailsAreCachedBySkuAndAnsweredFromTheCache() {
        BillingManager manager = new BillingManager(activity, listener);
        List<String> answered = new ArrayList<>();
        manager.querySkuDetails(SUBS, Arrays.asList("subs_vip_month", "coins_100", "gone"), (result, list) -> {
            for (SkuDetails details : list) {
                answered.add(details.getSku());
            }
        });
        ShadowLooper.idleMainLooper();
        // A SUBS query for three skus answers only subs_vip_month; coins_100 is not a subscription
        // and "gone" is unknown to the store.
        assertEquals(Arrays.asList("subs_vip_month"), answered);
        // The price is in micros: 4990000 stands for 4.99 in USD.
        assertEquals("4990000 USD VIP month VIP for one month", manager.getPriceAmountMicros("subs_vip_month") + " "
                + manager.getCurrencyCode("subs_vip_month") + " " + manager.getTitle("subs_vip_month") + " "
                + manager.getDescription("subs_vip_month"));
        assertEquals("subs_vip_month", manager.getSkuDetails("subs_vip_month").getSku());
        assertTrue(manager.isSubscriptionSku("subs_vip_month"));

        // Not cached: empty answers, and the "subs_" prefix tells a subscription.
        assertEquals("0 ", manager.getPriceAmountMicros("coins_100") + " " + manager.getCurrencyCode("coins_100")
                + manager.getTitle("coins_100") + manager.getDescription("coins_100"));
        assertNull(manager.getSkuDetails("coins_100"));
        assertTrue(manager.isSubscriptionSku("subs_gold"));
        assertFalse(manager.isSubscriptionSku("coins_100"));
    }

    @Test
    public void theUnpaidStoreSellsNothingAndTheCancelShowsItsToast() {
        BillingManager manager = managerWithDetails();
        assertFalse(manager.purchaseSku("gone"));
        // A new manager whose setup has not yet run cannot start a flow, even when given valid
        // details.
        assertFalse(new BillingManager(activity, listener).startPurchaseFlow(manager.getSkuDetails("coins_100")));

        assertTrue(manager.purchaseSku("coins_100"));
        ShadowLooper.idleMainLooper();
        // The "ready" comes from the second manager created above connecting during this idle;
        // "code 1" is the cancelled purchase.
        assertEquals(Arrays.asList("ready", "code 1"), heard);
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(Adjust.trackedEvents.isEmpty());
    }

    @Test
    public void aPaidItemIsConsumedASubscriptionAcknowledgedAndTheRevenueReported() {
        AdjustTracker.initAdjust(app, "app-token");
        Map<String, String> tokens = new HashMap<>();
        tokens.put("app_iap_revenue", "tok-iap");
        tokens.put("app_subs_revenue", "tok-subs");
        AdjustTracker.setCustomParams(tokens);
        BillingContext.activity = activity;
        BillingManager manager = managerWithDetails();
        buyBoth(manager);

        assertEquals(Arrays.asList("code 0", "code 0", "purchased coins_100", "purchased subs_vip_month"), heard);
        List<String> revenue = new ArrayList<>();
        for (AdjustEvent event : Adjust.trackedEvents) {
            revenue.add(event.eventToken + " " + event.revenue + " " + event.currency + " " + event.orderId);
        }
        // Revenue is the micros divided by a million: 990000 gives 0.99 and 4990000 gives 4.99.
        // Each goes under the token mapped to its revenue key, with the store's order id.
        assertEquals(Arrays.asList("tok-iap 0.99 USD " + purchased.get(0).getOrderId(),
                "tok-subs 4.99 USD " + purchased.get(1).getOrderId()), revenue);
        List<String> umeng = new ArrayList<>();
        for (MobclickAgent.Event event : MobclickAgent.events) {
            if (event.id.endsWith("_revenue")) {
                umeng.add(event.id + " " + event.label);
            }
        }
        // The Umeng label is the product description, currency and micros joined by dashes; for
        // the subscription that is "VIP for one month", not its title "VIP month".
        assertEquals(Arrays.asList("app_iap_revenue A pouch of 100 coins-USD-990000",
                "app_subs_revenue VIP for one month-USD-4990000"), umeng);
    }

    @Test
    public void queriesFeedOwnedPurchasesAndTheHistoryToTheListener() {
        BillingManager manager = managerWithDetails();
        manager.queryPurchases();
        // Before anything is bought, the query reports code 0 and no purchases.
        assertEquals(Arrays.asList("code 0"), heard);
        buyBoth(manager);
        heard.clear();

        // The consumed item is no longer owned; the subscription is, and is acknowledged again.
        manager.queryPurchases();
        manager.queryPurchaseHistory(SUBS);
        // The history still holds the consumed item, but consuming it again fails: not heard.
        manager.queryPurchaseHistory(INAPP);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("code 0", "purchased subs_vip_month", "code 0", "code 0", "purchased subs_vip_month"), heard);
    }

    @Test
    public void consumePurchaseSkipsATokenAlreadyScheduled() {
        BillingManager manager = managerWithDetails();
        // The repeated "token-1" is skipped, so each token is consumed, and reported to the
        // listener, only once.
        manager.consumePurchase("token-1", "GPA.1");
        manager.consumePurchase("token-1", "GPA.1");
        manager.consumePurchase("token-2", "GPA.2");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("consumed token-1 8", "consumed token-2 8"), heard);
    }
}
