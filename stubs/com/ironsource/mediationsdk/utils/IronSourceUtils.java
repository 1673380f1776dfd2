package com.ironsource.mediationsdk.utils;

/** Stand-in for IronSource's IronSourceUtils (not served here); the app only asks the SDK version. */
public class IronSourceUtils {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
