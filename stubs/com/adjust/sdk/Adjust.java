package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Adjust SDK's entry point (not served here). It keeps the config it was started
 * with and the events it was asked to track, in order. Adjust's servers are out of reach: what they
 * would answer comes in through attributionReceived, which stores the attribution and calls the
 * app's listener as the SDK does.
 */
public class Adjust {
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    public static AdjustConfig config;
    public static boolean resumed;
    private static AdjustAttribution attribution;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null) {
            trackedEvents.add(event);
        }
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static String getAdid() {
        return attribution == null ? null : attribution.adid;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    /** The attribution Adjust's server has sent. */
    public static void attributionReceived(AdjustAttribution received) {
        attribution = received;
        if (config != null && config.listener != null) {
            config.listener.onAttributionChanged(received);
        }
    }
}
