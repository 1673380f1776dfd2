package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.UUID;

/**
 * Turns the app's activity callbacks into app events: the first started activity brings the app to
 * the foreground and starts a session; when the last one stops, the game time and the session end
 * are reported, then the app goes to the background.
 */
public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private AppLifecycleListener listener;
    private String packageName;
    private int startedCount = 0;
    private long startTime;
    private String sessionId;

    public void register(Application application, AppLifecycleListener listener) {
        this.listener = listener;
        this.packageName = application.getPackageName();
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            startTime = System.currentTimeMillis();
            sessionId = UUID.randomUUID().toString();
            listener.onAppForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            long endTime = System.currentTimeMillis();
            long stay = endTime - startTime;
            listener.onGameTimeReport(packageName, endTime, stay);
            listener.onSessionEnd(sessionId, endTime, startTime, stay);
            listener.onAppBackground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        listener.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        listener.onActivityPaused(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
