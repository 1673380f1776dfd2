package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle's TTAdManager (not served here): tells the SDK version. */
public class TTAdManager {
    public String getSDKVersion() {
        return "stand-in";
    }
}
