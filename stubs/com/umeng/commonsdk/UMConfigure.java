package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for Umeng's UMConfigure (not served here): keeps the settings the app starts Umeng with. */
public class UMConfigure {
    public static String appKey;
    public static String channel;
    public static int deviceType;
    public static boolean encryptEnabled;
    public static boolean logEnabled;

    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
