/*
 * Static pass-throughs for the Adjust wrapper: preference reads and writes go to ReportUtils'
 * store, the debug flag comes from AppInfo, and every JSON put goes through putJsonValue so that
 * callers never handle JSONException.
 */
package marketing;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AppInfo;
import app.analytics.ReportUtils;

/** Preferences (the report SDK's store), the debug flag and JSON puts for the Adjust wrapper. */
public class MarketingUtils {
    public static String getPrefString(Context context, String key, String defValue) {
        return ReportUtils.getString(context, key, defValue);
    }

    public static void putPrefString(Context context, String key, String value) {
        ReportUtils.putString(context, key, value);
    }

    public static long getPrefLong(Context context, String key, long defValue) {
        return ReportUtils.getLong(context, key, defValue);
    }

    public static void putPrefLong(Context context, String key, long value) {
        ReportUtils.putLong(context, key, value);
    }

    public static boolean isDebug(Context context) {
        return AppInfo.isDebuggable(context);
    }

    public static void putJsonString(JSONObject json, String key, String value) {
        putJsonValue(json, key, value);
    }

    public static void putJsonLong(JSONObject json, String key, long value) {
        putJsonValue(json, key, value);
    }

    /**
     * JSONObject.put throws JSONException for a null key or a non-finite number; the exception is
     * printed and swallowed, so the key is simply left out and the caller carries on.
     */
    public static void putJsonValue(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
