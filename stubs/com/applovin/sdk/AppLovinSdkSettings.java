package com.applovin.sdk;

/** Stand-in for AppLovin's AppLovinSdkSettings (not served here): keeps the verbose-logging switch. */
public class AppLovinSdkSettings {
    public boolean verboseLogging;

    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
    }
}
