package com.smaato.sdk.nativead;

/** Stand-in for the Smaato SDK's native ad assets (texts, images); the slice only builds empty ones. */
public final class NativeAdAssets {
    private NativeAdAssets() {
    }

    static Builder builder() {
        return new Builder();
    }

    static final class Builder {
        NativeAdAssets build() {
            return new NativeAdAssets();
        }
    }
}
