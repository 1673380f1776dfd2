/*
 * Connects to the Play install referrer service and, once ReferrerStateListener delivers a
 * referrer, turns selected query parameters into an analytics event, stores a copy of at most 1024
 * characters in preferences and hands it to a one-shot callback. A single lazily created instance
 * is shared, so the client, the handler and the retry runnable are shared too. The static flags
 * referrerHandled and retryCount are read and updated by the listener, which decides whether and
 * when connect is called again. connect must run first; handleReferrer is only reached from the
 * listener's success path.
 */
package com.evvitra.sccard;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import permission.Permissions;
import app.helper.PrefStore;
import app.helper.StatsHelper;
import x.StringDecoder;

/**
 * Tracks the install referrer via Google Play's {@link InstallReferrerClient}.
 * Implemented as a singleton so there is only one active connection and one retry timer.
 */
public class InstallReferrerTracker {
    public static final String EMPTY = StringDecoder.decode(new byte[]{}, "");
    /**
     * Replaced on every connect; the listener reads it to fetch referrer details and to end the
     * connection.
     */
    InstallReferrerClient referrerClient;

    /**
     * Set by the listener only after a non-empty referrer has been handled; once true, a
     * disconnect no longer reconnects right away.
     */
    static boolean referrerHandled = false;
    /**
     * Counts disconnects across every connection attempt; the listener compares it with
     * MAX_RETRIES and with a hard stop at 120.
     */
    static int retryCount = 0;
    static final int MAX_RETRIES = 100;
    /**
     * 3 * 60 * 1000 = 180000 ms between delayed reconnects.
     */
    static final long DEFAULT_RETRY_MS = 3 * 60 * 1000;  // 3 minutes
    /**
     * The no-argument Handler binds to the Looper of whichever thread first initializes this
     * class.
     */
    static final Handler handler = new Handler();
    Runnable retryRunnable = null;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final InstallReferrerTracker INSTANCE = new InstallReferrerTracker();
    }

    public static InstallReferrerTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private InstallReferrerTracker() {}

    /**
     * Building the client from the application context keeps it from holding an Activity; a
     * restricted context gets no connection at all.
     */
    public void connect(Context context) {
        if (context.isRestricted()) {
            return;
        }

        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        // Listens for the services availability while the connection is being established.
        referrerClient.startConnection(new ReferrerStateListener(this, context));
    }

    final void handleReferrer(Context context, String referrer) {
        // Tracking gets the full referrer; only the stored and callback values below are
        // truncated.
        trackReferrer(context, referrer);

        // Store the start referrer for the application
        String prefValue = referrer;
        // Example: a 1500-character referrer is stored and passed on as its first 1024 characters.
        if (prefValue.length() > 1024) prefValue = prefValue.substring(0, 1024);
        PrefStore.putString(context, StringDecoder.decode(new byte[]{}, ""), prefValue);

        // Handle the referrer
        if (Permissions.referrerCallback != null) {
            Permissions.referrerCallback.onResult(prefValue);
            // Cleared after the call so one registered callback is invoked at most once.
            Permissions.referrerCallback = null;
        }
    }

    /**
     * Keys whose parameter is missing or empty are left out of the map entirely.
     */
    private void putQueryParam(Uri uri, String key, Map<String, String> paramsOut) {
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            paramsOut.put(key, value);
        }
    }

    private void trackReferrer(Context context, String referrer) {
        // A prefix is added so the raw referrer parses as a URI whose query parameters
        // getQueryParameter can read.
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, "") + referrer);

        List<String> keys = Arrays.asList(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

        // LinkedHashMap keeps the event parameters in the order of the key list.
        Map<String, String> params = new LinkedHashMap<>();
        for (String p : keys) {
            putQueryParam(uri, p, params);
        }

        for (Map.Entry<String, String> e : params.entrySet()) {
            String logEntry = StringDecoder.decode(new byte[]{}, "")
                    + e.getKey() + StringDecoder.decode(new byte[]{}, "") + e.getValue();
        }

        String eventName = StringDecoder.decode(new byte[]{}, "");
        // The event is sent even when none of the keys matched and the map is empty.
        StatsHelper.onEventWithParams(context, eventName, params);
    }
}
