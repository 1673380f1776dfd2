/*
 * Receives connection results from the install referrer client and decides what happens next. On
 * OK it reads the referrer details and, when an install or click timestamp is positive and the
 * referrer is non-empty, passes the referrer to the tracker and marks it handled. Every setup
 * result ends the connection. On a disconnect it ends the connection and reconnects immediately
 * while nothing is handled and fewer than 100 disconnects have been counted; otherwise it
 * schedules a RetryRunnable every three minutes until the shared count reaches 120.
 */
package com.evvitra.sccard;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import x.StringDecoder;

class ReferrerStateListener implements InstallReferrerStateListener {
    final InstallReferrerTracker tracker;
    /**
     * Kept so later reconnects and the tracker callback can derive the application context from
     * it.
     */
    final Context context;

    ReferrerStateListener(InstallReferrerTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Response codes without a case here skip straight to ending the connection below.
        switch (responseCode) {
            case InstallReferrerResponse.OK:
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");

                ReferrerDetails response;
                try {
                    response = tracker.referrerClient.getInstallReferrer();
                    long installBegin = response.getInstallBeginTimestampSeconds();
                    long clickAt = response.getReferrerClickTimestampSeconds();
                    // A zero timestamp means nothing was recorded; either one being positive is
                    // enough, e.g. installBegin 0 with clickAt 12 still proceeds.
                    if (installBegin > 0 || clickAt > 0) {
                        String referrer = response.getInstallReferrer();
                        StringDecoder.decode(new byte[]{}, "");
                        String logReferrer = StringDecoder.decode(new byte[]{}, "") + referrer;

                        // A null or empty referrer leaves referrerHandled false, so later
                        // disconnects keep reconnecting.
                        if (!TextUtils.isEmpty(referrer)) {
                            tracker.handleReferrer(context.getApplicationContext(), referrer);
                            InstallReferrerTracker.referrerHandled = true;
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                // Any exception from reading the details is printed and swallowed; the connection
                // is still ended below.
                break;
            case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                break;
            case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection could not be established.
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                break;
        }

        // The details are read synchronously above, so the connection can be closed after every
        // setup result.
        if (tracker.referrerClient != null) {
            tracker.referrerClient.endConnection();
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");

        // The old connection is closed before any new client is built by connect.
        if (tracker.referrerClient != null) {
            tracker.referrerClient.endConnection();
        }

        // Only retry from disconnect if referrer not yet received and under retry limit
        if (!InstallReferrerTracker.referrerHandled
                && InstallReferrerTracker.retryCount < InstallReferrerTracker.MAX_RETRIES) {
            InstallReferrerTracker.retryCount++;
            tracker.connect(context.getApplicationContext());
            return;
        }

        // Reached when the limit is hit or the referrer is already handled; e.g. handled with
        // retryCount 0 becomes 1 and a delayed reconnect is still posted.
        InstallReferrerTracker.retryCount++;
        // At 120 any pending delayed reconnect is cancelled and the runnable dropped, ending all
        // retries.
        if (InstallReferrerTracker.retryCount >= 120) {
            if (tracker.retryRunnable != null) {
                InstallReferrerTracker.handler.removeCallbacks(tracker.retryRunnable);
                tracker.retryRunnable = null;
            }
            return;
        }

        // One runnable is created and reused, so removeCallbacks above can cancel it by identity.
        if (tracker.retryRunnable == null) {
            tracker.retryRunnable = new RetryRunnable(this);
        }
        // Runs RetryRunnable after 180000 ms, which calls connect again with the application
        // context.
        InstallReferrerTracker.handler.postDelayed(tracker.retryRunnable, InstallReferrerTracker.DEFAULT_RETRY_MS);
    }
}
