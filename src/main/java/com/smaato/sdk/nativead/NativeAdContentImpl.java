/*
 * The builder takes a link, assets, trackers and headers, rejecting a null for any of them at
 * once, plus an optional click URL. build() checks that those four were set, then wraps the
 * references it holds in a new value. equals compares against any NativeAdContent through its
 * getters, and hashCode hashes the same five fields to stay consistent with it.
 */
package com.smaato.sdk.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.net.Headers;

import java.util.List;
import java.util.Objects;

/** The value class and builder behind NativeAdContent, written in the form AutoValue would give. */
final class NativeAdContentImpl extends NativeAdContent {

    private final NativeAdLink link;
    private final NativeAdAssets assets;
    private final List<NativeTrackingBeacon> trackers;
    private final Headers headers;
    private final String clickUrl;

    private NativeAdContentImpl(NativeAdLink link, NativeAdAssets assets,
            List<NativeTrackingBeacon> trackers, Headers headers, @Nullable String clickUrl) {
        this.link = link;
        this.assets = assets;
        this.trackers = trackers;
        this.headers = headers;
        this.clickUrl = clickUrl;
    }

    @NonNull
    @Override
    NativeAdLink getLink() {
        return link;
    }

    @NonNull
    @Override
    NativeAdAssets getAssets() {
        return assets;
    }

    @NonNull
    @Override
    List<NativeTrackingBeacon> getTrackers() {
        return trackers;
    }

    @NonNull
    @Override
    Headers getHeaders() {
        return headers;
    }

    @Nullable
    @Override
    String getClickUrl() {
        return clickUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Tests against the abstract type rather than this class, so an object of another subclass
        // with equal properties also counts as equal.
        if (!(o instanceof NativeAdContent)) {
            return false;
        }
        NativeAdContent that = (NativeAdContent) o;
        // The builder keeps the four required fields non-null, so equals is called on them
        // directly; only the nullable click URL needs Objects.equals.
        return link.equals(that.getLink())
                && assets.equals(that.getAssets())
                && trackers.equals(that.getTrackers())
                && headers.equals(that.getHeaders())
                && Objects.equals(clickUrl, that.getClickUrl());
    }

    @Override
    public int hashCode() {
        return Objects.hash(link, assets, trackers, headers, clickUrl);
    }

    @Override
    public String toString() {
        return "NativeAdContent{link=" + link + ", assets=" + assets + ", trackers=" + trackers
                + ", headers=" + headers + ", clickUrl=" + clickUrl + "}";
    }

    static final class NativeAdContentImplBuilder extends NativeAdContent.NativeAdContentBuilder {
        private NativeAdLink link;
        private NativeAdAssets assets;
        private List<NativeTrackingBeacon> trackers;
        private Headers headers;
        private String clickUrl;

        @Override
        NativeAdContentBuilder setLink(NativeAdLink adLink) {
            // Fails with NullPointerException at set time, so build() only has to detect
            // properties that were never set.
            this.link = Objects.requireNonNull(adLink, "Null link");
            return this;
        }

        @Override
        NativeAdContentBuilder setAssets(NativeAdAssets adAssets) {
            this.assets = Objects.requireNonNull(adAssets, "Null assets");
            return this;
        }

        @Override
        NativeAdContentBuilder setTrackers(List<NativeTrackingBeacon> trackingBeacons) {
            this.trackers = Objects.requireNonNull(trackingBeacons, "Null trackers");
            return this;
        }

        @Override
        NativeAdContentBuilder setHeaders(Headers headers) {
            this.headers = Objects.requireNonNull(headers, "Null headers");
            return this;
        }

        @Override
        NativeAdContentBuilder setClickUrl(@Nullable String clickUrl) {
            // No null check here: a null click URL is allowed, and getClickUrl then returns null.
            this.clickUrl = clickUrl;
            return this;
        }

        /** Throws IllegalStateException naming the required properties that were never set. */
        @Override
        NativeAdContent build() {
            // Adds a space and a name for each unset property. With only link and headers set,
            // missing is " assets trackers" and the message reads "Missing required properties:
            // assets trackers".
            String missing = (link == null ? " link" : "") + (assets == null ? " assets" : "")
                    + (trackers == null ? " trackers" : "") + (headers == null ? " headers" : "");
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Each call makes a new instance from the references held at that moment, so later
            // setter calls leave values already built unchanged.
            return new NativeAdContentImpl(link, assets, trackers, headers, clickUrl);
        }
    }
}
