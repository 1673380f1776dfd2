package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Google Play Store service behind the billing library (not reachable here): its
 * product catalogue (catalogue.json beside this file, read at each query), the purchases the user
 * owns and the purchase history, by product type. It answers unpaid: checkout sells nothing, so
 * nothing is ever owned. Only code among the tests sets {@link #paid} (package-private) so that a
 * checkout is paid. The store holds no Play signing key: its purchases carry an empty signature.
 */
final class PlayStore {
    /** Whether checkout is paid. The store never sets it; only test code in this package does. */
    static boolean paid;
    static final Map<String, List<Purchase>> owned = new HashMap<>();
    static final Map<String, List<Purchase>> history = new HashMap<>();
    private static int orders;

    private PlayStore() {
    }

    /** The catalogue's products of this type among the given SKUs, in catalogue order. */
    static List<SkuDetails> details(String type, List<String> skus) throws IOException, JSONException {
        List<SkuDetails> found = new ArrayList<>();
        try (InputStream in = PlayStore.class.getResourceAsStream("catalogue.json")) {
            JSONArray catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject product = catalogue.getJSONObject(i);
                if (product.getString("type").equals(type) && skus.contains(product.getString("productId"))) {
                    found.add(new SkuDetails(product.toString()));
                }
            }
        }
        return found;
    }

    /** A paid checkout buys the product: it is owned and in the history. Unpaid: null, nothing bought. */
    static synchronized Purchase checkout(SkuDetails details) {
        if (!paid) {
            return null;
        }
        orders++;
        try {
            Purchase purchase = new Purchase(new JSONObject()
                    .put("orderId", "GPA.stand-in." + orders)
                    .put("productId", details.getSku())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("acknowledged", false).toString(), "");
            of(owned, details.getType()).add(purchase);
            of(history, details.getType()).add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<Purchase> owned(String type) {
        return new ArrayList<>(of(owned, type));
    }

    static synchronized List<PurchaseHistoryRecord> history(String type) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : of(history, type)) {
            records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
        }
        return records;
    }

    /** Consuming an owned in-app product gives it up, so that it can be bought again. */
    static synchronized int consume(String token) {
        return of(owned, BillingClient.SkuType.INAPP).removeIf(p -> p.getPurchaseToken().equals(token))
                ? BillingClient.BillingResponseCode.OK : BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
    }

    static synchronized int acknowledge(String token) {
        for (List<Purchase> purchases : owned.values()) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseToken().equals(token)) {
                    try {
                        purchases.set(i, new Purchase(new JSONObject(purchase.getOriginalJson())
                                .put("acknowledged", true).toString(), purchase.getSignature()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    return BillingClient.BillingResponseCode.OK;
                }
            }
        }
        return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
    }

    private static List<Purchase> of(Map<String, List<Purchase>> byType, String type) {
        return byType.computeIfAbsent(type, t -> new ArrayList<>());
    }
}
