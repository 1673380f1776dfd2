package com.smaato.sdk.core.analytics;

/** Stand-in for the Smaato SDK's analytics (viewability measurement): hands out a tracker per ad. */
public class Analytics {
    public NativeViewabilityTracker getNativeDisplayTracker() {
        return new NativeViewabilityTracker();
    }
}
