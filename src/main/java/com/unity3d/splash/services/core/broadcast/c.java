/*
 * Keeps named BroadcastReceivers registered on the shared application Context, at most one per
 * name, in a static map created on first use. Registering a name first unregisters any receiver
 * already under it. b unregisters all receivers and drops the map, and c unregisters a single
 * name. Each call uses AppContext's stored context, so AppContext.setContext must have run first.
 */
package com.unity3d.splash.services.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AppContext;

public class c {
    private static Map<String, BroadcastReceiver> receivers;

    // Registers a receiver for the given actions under a name, replacing any earlier one with that name.
    public static void a(String name, String dataScheme, String[] actionList) {
        // Unregistering first keeps a name from ever having two live registrations.
        c(name);
        IntentFilter filter = new IntentFilter();
        for (String action : actionList) {
            filter.addAction(action);
        }
        if (dataScheme != null) {
            filter.addDataScheme(dataScheme);
        }
        if (receivers == null) {
            receivers = new HashMap<>();
        }
        BroadcastEventReceiver receiver = new BroadcastEventReceiver(name);
        receivers.put(name, receiver);
        AppContext.getContext().registerReceiver(receiver, filter);
    }

    public static void b() {
        if (receivers != null) {
            for (String key : receivers.keySet()) {
                AppContext.getContext().unregisterReceiver(receivers.get(key));
            }
            // Setting the map to null rather than clearing it lets the next a call create a fresh
            // map.
            receivers = null;
        }
    }

    public static void c(String name) {
        if (receivers != null) {
            if (receivers.containsKey(name)) {
                AppContext.getContext().unregisterReceiver(receivers.get(name));
                receivers.remove(name);
            }
        }
    }
}
