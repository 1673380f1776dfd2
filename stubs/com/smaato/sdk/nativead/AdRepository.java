package com.smaato.sdk.nativead;

import com.smaato.sdk.flow.Flow;

/** Stand-in for the Smaato SDK's ad repository: loads the ad for a request. */
public interface AdRepository {
    Flow<NativeAd> load(NativeAdRequest request);
}
