package com.smaato.sdk.nativead;

/** Stand-in for the Smaato SDK's native ad errors. */
public enum NativeAdError {
    NO_AD_AVAILABLE, INVALID_REQUEST, NETWORK_ERROR, INTERNAL_ERROR
}
