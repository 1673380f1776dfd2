/*
 * Reads facts about the running app and platform from the Context, the package manager and Build:
 * package info, version name and code, locale language, the APK's zip comment, the debuggable flag
 * and OS release. getVersionName and getVersionCode both go through getPackageInfo, which returns
 * null when the lookup fails.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

public class AppInfo {
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Flags 0 ask only for the basic package record, without signatures or components.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
    public static String getVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi.versionName;
    }
    public static int getVersionCode(Context context) {
            int code = 0;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // From API 28 the long version code is used; the int cast keeps only its low
                    // 32 bits.
                    code = (int) getPackageInfo(context).getLongVersionCode();
                }else{
                    // Older releases expose the int versionCode field; any exception in either
                    // branch leaves code at 0.
                    code = Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
                }
            } catch (Exception e) {
            }
            return code;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getApkComment(Context context) {
        File sourceApk = new File(context.getPackageCodePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // try-with-resources closes the zip after the comment is read; the comment is null
                // when the APK carries none.
                try (ZipFile apk = new ZipFile(sourceApk)) {
                    return apk.getComment();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached below KITKAT or when opening the APK throws IOException.
        return "unknow";

    }

    public static boolean isDebuggable(Context context) {
        // A nonzero masked value means the manifest marks the app debuggable.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

}
