/*
 * Holds one application Context and one Handler bound to the main looper as static state, which
 * the reporting classes read instead of being passed them.
 */
package app.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContext {

    private static Context context;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
