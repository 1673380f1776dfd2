package com.evvitra.sccard;

import android.app.Application;

import com.google.gson.Gson;

import ads2.AnalyticsBridge;

/** The game's Application: holds the player's uid and invite code and starts what nothing else starts. */
public class App extends Application {
    public static App instance;
    public static String UID = "";
    public static String INVITE_CODE = "";
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AnalyticsBridge.getInstance().initSdk(this);
        InstallReferrerTracker.getInstance().connect(this);
    }
}
