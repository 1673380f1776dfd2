package com.android.billingclient.api;

/** Stand-in for Play Billing 3.x's ConsumeResponseListener. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
