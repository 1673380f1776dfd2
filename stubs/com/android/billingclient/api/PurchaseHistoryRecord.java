package com.android.billingclient.api;

/** Stand-in for Play Billing 3.x's PurchaseHistoryRecord: a past purchase's JSON and signature. */
public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    public PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
