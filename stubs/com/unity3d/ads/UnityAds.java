package com.unity3d.ads;

/** Stand-in for the Unity Ads SDK (not served here); the app only asks its version. */
public class UnityAds {
    public static String getVersion() {
        return "stand-in";
    }
}
