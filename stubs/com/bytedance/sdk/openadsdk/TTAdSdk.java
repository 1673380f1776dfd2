package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle's TTAdSdk (not served here); the app only asks its ad manager's version. */
public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
