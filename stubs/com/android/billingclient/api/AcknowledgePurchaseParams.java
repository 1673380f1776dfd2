package com.android.billingclient.api;

/** Stand-in for Play Billing 3.x's AcknowledgePurchaseParams: the token of the purchase to acknowledge. */
public class AcknowledgePurchaseParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String token) {
            params.purchaseToken = token;
            return this;
        }

        /**
         * No check here, whereas Play Billing's build throws when no token was set.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
