package com.smaato.sdk.nativead;

/** Stand-in for the Smaato SDK's tracking beacon: a URL to fire on one kind of event. */
public final class NativeTrackingBeacon {
    enum TrackingBeaconType {
        IMPRESSION, VIEWABLE
    }

    private final TrackingBeaconType type;
    private final String url;

    private NativeTrackingBeacon(TrackingBeaconType type, String url) {
        this.type = type;
        this.url = url;
    }

    static NativeTrackingBeacon create(TrackingBeaconType type, String url) {
        return new NativeTrackingBeacon(type, url);
    }

    TrackingBeaconType type() {
        return type;
    }

    String url() {
        return url;
    }
}
