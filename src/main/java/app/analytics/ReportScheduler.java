package app.analytics;

import app.events.BaseEvent;

// Strategy of send report events to server
public interface ReportScheduler {
    void setEnabled(boolean enabled);
    void onResume();
    void postponeFlush();
    void flush();
    /**
     * flushNow requests a send at once instead of waiting for batching.
     */
    void reportEvent(String key, BaseEvent eventPayload, boolean flushNow);
    void reset();

    void onPause();
}
