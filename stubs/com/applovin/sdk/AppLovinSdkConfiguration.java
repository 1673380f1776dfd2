package com.applovin.sdk;

/** Stand-in for AppLovin's AppLovinSdkConfiguration (not served here): what initialisation hands back; the app reads none of it. */
public class AppLovinSdkConfiguration {
}
