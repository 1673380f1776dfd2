package app.lifecycle;

import android.app.Activity;

/** What AppLifecycleMonitor reports; times are wall-clock milliseconds, stay times in milliseconds. */
public interface AppLifecycleListener {
    void onLaunchStats(String packageName, long cnt, String appName, long versionCode, long createTime);

    void onAppForeground();

    /** A session (one stretch in the foreground) ended at endTime after stayMillis. */
    void onSessionEnd(String sessionId, long endTime, long startTime, long stayMillis);

    void onAppBackground();

    void onGameTimeReport(String packageName, long endTime, long stayMillis);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);
}
