package com.evvitra.sccard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import app.helper.AppUtils;

/** Registered by the launcher Activity for connectivity changes: tells the game whether the network is up. */
public class NetworkChangedReceiver extends BroadcastReceiver {
    private final Activity activity;

    public NetworkChangedReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UnityPlayer.UnitySendMessage("", "onNetworkChanged", String.valueOf(AppUtils.isNetworkOnline(activity)));
    }
}
