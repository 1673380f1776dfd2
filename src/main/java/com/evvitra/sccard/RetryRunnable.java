package com.evvitra.sccard;

/** Reconnects the install referrer client after a delay. */
class RetryRunnable implements Runnable {
    final ReferrerStateListener listener;
    RetryRunnable(ReferrerStateListener l) { this.listener = l; }

    @Override
    public void run() {
        listener.tracker.connect(listener.context.getApplicationContext());
    }
}
