package com.chartboost.sdk;

/** Stand-in for the Chartboost SDK (not served here); the app only asks its version. */
public class Chartboost {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
