package com.android.billingclient.api;

/** Stand-in for Play Billing 3.x's BillingFlowParams: the product a purchase flow sells. */
public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails details) {
            params.skuDetails = details;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
