package com.smaato.sdk.core.analytics;

/** Stand-in for the Smaato SDK's native viewability tracker: it measures nothing, so stopping ends nothing. */
public class NativeViewabilityTracker {
    public void stopTracking() {
    }
}
