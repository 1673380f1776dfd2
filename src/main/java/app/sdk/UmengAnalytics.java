/*
 * Starts Umeng analytics with a channel name taken from the device locale, and forwards activity
 * pause and resume to MobclickAgent. Error reports go through reportError, which remembers the
 * hash of the last reported message in preferences and skips an identical repeat. initPublishSdk
 * clears that stored hash at start-up.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.analytics.EventTracker;
import app.analytics.AppContext;
import app.analytics.AppInfo;
import app.analytics.ReportUtils;

import java.util.HashMap;

public class UmengAnalytics {
    private static final String logTag = "appsflyer_PublishSdk";

    public static void initPublishSdk(Application application, String umengKey) {
        boolean isDebug = AppInfo.isDebuggable(application);
        AppContext.setContext(application);
        if (umengKey != null) {
            String channelName = null;
            // Each step of the locale chain is null-checked; a locale such as en_US becomes the
            // channel "en_US", and a missing or empty locale passes null as the channel.
            if (!(application.getResources() == null || application.getResources().getConfiguration() == null || application.getResources().getConfiguration().locale == null)) {
                channelName = application.getResources().getConfiguration().locale.toString();
            }
            UMConfigure.init(application, umengKey, TextUtils.isEmpty(channelName) ? null : channelName, 1, null);
            // Encryption and log settings are applied after init; logging follows the debuggable
            // flag.
            UMConfigure.setEncryptEnabled(true);
            UMConfigure.setLogEnabled(isDebug);
            MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
        }
        EventTracker.init(application);
        // Clearing the stored hash here means the first error after each init is always reported.
        ReportUtils.putInt(application, "KEY_REPORT_ERROR", 0);
        EventTracker.logNormalEvent("newbyear_lib_ver", new HashMap<String, Object>() {
            {
                put("name", "publish");
                put("value", "2.0.7");
            }
        });
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void reportError(String message) {
        // Skips reporting when the same message was the last one reported
        String s = AppInfo.getVersionName(AppContext.getContext()) + message;
        int hash = s.hashCode();
        if (hash != ReportUtils.getInt(AppContext.getContext(), "KEY_REPORT_ERROR", 0)) {
            MobclickAgent.reportError(AppContext.getContext(), message);
            ReportUtils.putInt(AppContext.getContext(), "KEY_REPORT_ERROR", hash);
        }
    }
}
