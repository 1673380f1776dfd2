/*
 * Static logging switch: every method checks one shared flag, which starts false, so nothing
 * reaches Logcat until setDebugEnabled(true) is called.
 */
package app.sdk;

import android.util.Log;

// Only the error level is printed; the other levels are no-ops.
public class Logger {
    /**
     * Shared by all methods and set only through setDebugEnabled; not synchronised or volatile.
     */
    private static boolean debugEnabled = false;

    /**
     * Turns the error methods on or off for the whole process; the other level methods stay silent
     * either way.
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void logVerbose(String tag, String msg) {
        if (debugEnabled) {
        }
    }

    public static void logVerboseThrowable(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
        }
    }

    /**
     * Prints through Log.e under the given tag, only while the flag is on.
     */
    public static void logError(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void logErrorThrowable(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.e(tag, msg, tr);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
        }
    }

    public static void logDebugThrowable(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
        }
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
        }
    }

    public static void logInfoThrowable(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
        }
    }

    public static void logWarn(String tag, String msg) {
        if (debugEnabled) {
        }
    }

    public static void logWarnThrowable(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
        }
    }

    public static void logThrowable(String tag, Throwable tr) {
        if (debugEnabled) {
        }
    }
}
