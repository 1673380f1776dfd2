package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evvitra.sccard.App;

import app.analytics.AppInfo;
import app.analytics.ReportUtils;

/** The app's key-value store and the small device helpers the bridge and the Activity call. */
public class PrefStore {

    public static String getString(Context context, String key, String defValue) {
        return store(context, "string").getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        store(context, "string").edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return store(context, "int").getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        store(context, "int").edit().putInt(key, value).apply();
    }

    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        return store(context, "boolean").getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        store(context, "boolean").edit().putBoolean(key, value).apply();
    }

    /** One preferences file per value type, so that a key names one value of each type. */
    private static SharedPreferences store(Context context, String type) {
        return context.getSharedPreferences(context.getPackageName() + ".prefstore." + type, Context.MODE_PRIVATE);
    }

    /** A stored on/off setting, off until it is set. */
    public static Boolean getFlag(Context context, String name) {
        return getBoolean(context, name, false);
    }

    /** Whether the app is built debuggable. */
    public static boolean isFlagSet() {
        return AppInfo.isDebuggable(App.instance);
    }

    public static boolean hasNetwork() {
        return AppUtils.isNetworkOnline(App.instance);
    }

    /** The device's advertising id from its id service; "" where it can't be read (on the main thread, or no service). */
    public static String readDeviceInfo(Context context) {
        try {
            return IdFetcher.fetchId(context);
        } catch (Exception e) {
            return "";
        }
    }

    public static void displayMessage(Activity activity, String message) {
        DialogHelper.showToast(activity, message);
    }

    public static String sanitize(String s) {
        return ReportUtils.stripNonAscii(s);
    }

    public static int dpToPx(Context context, int dp) {
        return ReportUtils.dpToPx(context, dp);
    }
}
