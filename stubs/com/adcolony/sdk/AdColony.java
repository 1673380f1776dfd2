package com.adcolony.sdk;

/** Stand-in for the AdColony SDK (not served here); the app only asks its version. */
public class AdColony {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
