package com.unity3d.splash.services.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** A broadcast receiver registered by c under a name: it reports each broadcast it gets under that name. */
public class BroadcastEventReceiver extends BroadcastReceiver {
    private final String name;

    public BroadcastEventReceiver(String name) {
        this.name = name;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BroadcastEventReceiver", name + ": " + intent.getAction() + " " + intent.getDataString());
    }
}
