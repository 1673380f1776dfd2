package app.billing;

import android.util.Log;

class Logger {
    private static boolean enabled = true;

    // Info output is not printed; only errors reach the log.
    public static void logInfo(String tag, String message) {
        if (!enabled) return;
    }

    public static void logError(String tag, String message) {
        if (!enabled) return;
        Log.e(tag, message);
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    // Debug output is not printed; only errors reach the log.
    public static void logDebug(String tag, String message) {
        if (!enabled) return;
    }
}
