package com.inmobi.sdk;

/** Stand-in for the InMobi SDK (not served here); the app only asks its version. */
public class InMobiSdk {
    public static String getVersion() {
        return "stand-in";
    }
}
