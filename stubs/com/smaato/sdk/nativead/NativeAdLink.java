package com.smaato.sdk.nativead;

import java.util.List;

/** Stand-in for the Smaato SDK's native ad link: the click-through URL and its click trackers. */
public final class NativeAdLink {
    private final String url;
    private final List<String> clickTrackers;

    private NativeAdLink(String url, List<String> clickTrackers) {
        this.url = url;
        this.clickTrackers = clickTrackers;
    }

    static NativeAdLink create(String url, List<String> clickTrackers) {
        return new NativeAdLink(url, clickTrackers);
    }

    String url() {
        return url;
    }

    List<String> clickTrackers() {
        return clickTrackers;
    }
}
