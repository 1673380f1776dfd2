package com.unity3d.splash.services.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.analytics.AppContext;

public class c {
    private static Map a;

    // Registers a receiver for the given actions under a name, replacing any earlier one with that name.
    public static void a(String str, String dataScheme, String[] actionList) {
        // Any receiver already stored under this name is unregistered first, so one name never
        // holds two registrations.
        c(str);
        IntentFilter filter = new IntentFilter();
        for (String action : actionList) {
            filter.addAction(action);
        }
        if (dataScheme != null) {
            filter.addDataScheme(dataScheme);
        }
        if (c.a == null) {
            c.a = new HashMap();
        }
        BroadcastEventReceiver receiver = new BroadcastEventReceiver(str);
        c.a.put(str, receiver);
        AppContext.getContext().registerReceiver(receiver, filter);
    }

    /**
     * Unregisters every stored receiver and drops the map; the next registration creates a new
     * one.
     */
    public static void b() {
        if (c.a != null) {
            for (String key : (Set<String>) c.a.keySet()) {
                AppContext.getContext().unregisterReceiver((BroadcastReceiver) c.a.get(key));
            }
            c.a = null;
        }
    }

    /**
     * Does nothing when no receiver is stored under this name.
     */
    public static void c(String str) {
        if (c.a != null) {
            if (c.a.containsKey(str)) {
                AppContext.getContext().unregisterReceiver((BroadcastReceiver) c.a.get(str));
                c.a.remove(str);
            }
        }
    }
}
