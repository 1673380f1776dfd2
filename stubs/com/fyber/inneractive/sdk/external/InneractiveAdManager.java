package com.fyber.inneractive.sdk.external;

/** Stand-in for Fyber's InneractiveAdManager (not served here); the app only asks its version. */
public class InneractiveAdManager {
    public static String getVersion() {
        return "stand-in";
    }
}
