/*
 * Immutable value type bundling a native ad's link, assets, tracking beacons, response headers and
 * an optional click URL, assembled through its nested builder. builder() starts from empty headers
 * and an empty tracker list, toBuilder() copies every property into a fresh builder so callers can
 * derive modified copies, and empty() hands back one shared instance whose values are all blank or
 * empty.
 */
package com.smaato.sdk.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.smaato.sdk.net.Headers;

import java.util.Collections;
import java.util.List;

@AutoValue
@AutoValue.CopyAnnotations
abstract class NativeAdContent {

    /**
     * Built once at class load and returned by every empty() call; its link has an empty URL and
     * no click trackers, and its assets come from a bare NativeAdAssets builder.
     */
    private static final NativeAdContent EMPTY = builder()
            .setHeaders(Headers.empty())
            .setLink(NativeAdLink.create("", Collections.emptyList()))
            .setAssets(NativeAdAssets.builder().build())
            .setTrackers(Collections.emptyList())
            .setClickUrl("")
            .build();

    @NonNull
    static NativeAdContentBuilder builder() {
        // Headers and trackers are preset so a caller that only sets link, assets and click URL
        // still gets non-null values from these two @NonNull getters.
        return new NativeAdContentImpl.NativeAdContentImplBuilder()
                .setHeaders(Headers.empty())
                .setTrackers(Collections.emptyList());
    }

    @NonNull
    static NativeAdContent empty() {
        return EMPTY;
    }

    @NonNull
    final NativeAdContentBuilder toBuilder() {
        // Starts from builder() and then overwrites all five properties, so the copy equals this
        // instance until a setter is called on it.
        return builder()
                .setLink(getLink())
                .setAssets(getAssets())
                .setTrackers(getTrackers())
                .setHeaders(getHeaders())
                .setClickUrl(getClickUrl());
    }

    @NonNull
    abstract NativeAdLink getLink();

    @NonNull
    abstract NativeAdAssets getAssets();

    @NonNull
    abstract List<NativeTrackingBeacon> getTrackers();

    @NonNull
    abstract Headers getHeaders();

    @Nullable
    abstract String getClickUrl();

    @AutoValue.Builder
    abstract static class NativeAdContentBuilder {

        abstract NativeAdContentBuilder setLink(NativeAdLink adLink);

        abstract NativeAdContentBuilder setAssets(NativeAdAssets adAssets);

        abstract NativeAdContentBuilder setTrackers(List<NativeTrackingBeacon> trackingBeacons);

        abstract NativeAdContentBuilder setHeaders(Headers headers);

        abstract NativeAdContentBuilder setClickUrl(String clickUrl);

        abstract NativeAdContent build();
    }
}
