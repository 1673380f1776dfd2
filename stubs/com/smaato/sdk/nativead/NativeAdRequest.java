package com.smaato.sdk.nativead;

/** Stand-in for the Smaato SDK's native ad request; the slice reads nothing from it. */
public final class NativeAdRequest {
}
