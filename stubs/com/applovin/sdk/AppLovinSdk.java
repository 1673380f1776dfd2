package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for AppLovin's AppLovinSdk (not served here): one SDK per process that keeps what the
 * app sets on it (mediation provider, user id, settings), initialises on the main looper and
 * "shows" its mediation debugger by logging it and counting the shows.
 */
public class AppLovinSdk {
    public static final String VERSION = "stand-in";
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    public String mediationProvider;
    public String userIdentifier;
    public boolean initialized;
    public int mediationDebuggerShows;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            sdk.initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void setUserIdentifier(String userId) {
        userIdentifier = userId;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void showMediationDebugger() {
        mediationDebuggerShows++;
        Log.i("AppLovinSdk", "mediation debugger (stand-in): provider " + mediationProvider + ", user " + userIdentifier);
    }
}
