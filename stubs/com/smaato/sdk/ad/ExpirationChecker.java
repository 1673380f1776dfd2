package com.smaato.sdk.ad;

import android.os.Handler;
import android.os.Looper;

import com.smaato.sdk.net.Headers;
import com.smaato.sdk.util.Disposable;

/**
 * Stand-in for the Smaato SDK's expiration checker: runs the expiry action on the main thread once the
 * ad's time to live has passed. The stand-in gives every ad the one TTL it is built with (the
 * headers carry none here); disposing cancels the pending expiry.
 */
public class ExpirationChecker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long ttlMillis;

    public ExpirationChecker(long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }

    public Disposable schedule(Headers headers, Runnable onExpired) {
        handler.postDelayed(onExpired, ttlMillis);
        return () -> handler.removeCallbacks(onExpired);
    }
}
