package com.smaato.sdk.nativead;

import com.smaato.sdk.util.Disposable;

/** Stand-in for the Smaato SDK's native ad renderer: holds the ad it shows until disposed. */
public class NativeAdRenderer implements Disposable {
    NativeAd nativeAd;

    @Override
    public void dispose() {
        nativeAd = null;
    }
}
