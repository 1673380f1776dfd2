package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

/**
 * Stand-in for the Tapjoy SDK's entry point (not served here). It keeps the SDK key, connect flags
 * and user id it is given; a connect with an SDK key succeeds (on the main looper), one without
 * fails; placements (TJPlacement) have content for every request.
 */
public class Tapjoy {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static String sdkKey;
    public static Hashtable<String, ?> connectFlags;
    public static String userId;
    private static boolean connected;

    public static void connect(Context context, String key, Hashtable<String, ?> flags, TJConnectListener listener) {
        sdkKey = key;
        connectFlags = flags;
        MAIN.post(() -> {
            connected = !TextUtils.isEmpty(key);
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static String getVersion() {
        return "stand-in";
    }
}
