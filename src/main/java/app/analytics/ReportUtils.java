package app.analytics;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import app.sdk.Logger;

@SuppressLint("ApplySharedPref")
public class ReportUtils {
    private static SharedPreferences prefs;

    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + ".android_core", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static Boolean getBooleanPref(Context context, String key, Boolean defValue) {
        if (context == null) {
            return defValue;
        }
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void launchApp(Context context, String Pkg) {
        try {
            PackageManager manager = context.getPackageManager();
            Intent LaunchApp = manager.getLaunchIntentForPackage(Pkg);

            if (LaunchApp == null) {
                Toast.makeText(context, "This app does not exist", Toast.LENGTH_SHORT).show();
            } else {

                if (Pkg.equals("com.whatsapp")) {
                    LaunchApp.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
                }

                context.startActivity(LaunchApp);
            }

        } catch (Exception e) {

            Toast.makeText(context, "This app does not exist", Toast.LENGTH_SHORT).show();
        }
    }

    public static void putFloat(Context context, String key, float value) {
        if (context == null) {
            return;
        }

        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }

        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }

        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean bool) {
        if (context == null) {
            return;
        }

        getPrefs(context).edit().putBoolean(key, bool).commit();
    }

    public static String postJson(String url, String payload) {
        try {
            URL oUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) oUrl.openConnection();

            con.setRequestMethod("POST");

            con.setReadTimeout(5000); //milliseconds
            con.setConnectTimeout(5000);
            con.setDoInput(true);
            con.setDoOutput(true);

            con.setUseCaches(false);

            OutputStream os = con.getOutputStream();
            os.write(payload.getBytes());
            os.flush();

            int responseCode = con.getResponseCode();
            Logger.logInfo("appsflyer_postHttp_code", "code: " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) { //success
                InputStream inputStream = con.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                return response.toString();
            } else {
                Logger.logInfo("appsflyer_postHttp_code", "code: " + responseCode + " url: " + url);
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isVpnActive() {
        try {
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements(); ) {
                String name = networkInterfaces.nextElement().getName();
                if (name == null) {
                    name = "";
                }

                if (name.contains("ppp") || name.equals("tun0") || name.contains("tap")) {
                    return true;
                }
            }
            return false;
        } catch (SocketException e) {
            Log.e("checkForVPNConnectivity", "getNetworkInterfaces failed.");
            return false;
        }
    }

    /**
     * Suppresses the hidden API warning through reflection.
     */
    public static void disableHiddenApiWarning() {
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method miniceThread = cls.getDeclaredMethod("currentActivityThread");
            miniceThread.setAccessible(true);
            Object minice = miniceThread.invoke(null);

            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(minice, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(displayMetrics.density * dp);
    }

    public static String getMetaData(Context context, String value) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            value = aBundle.getString(value);
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }

        return value;
    }

    public static boolean hasProxy() {
        Properties sysProps = System.getProperties();
        String httpHost = sysProps.getProperty("http.proxyHost");
        String httpsHost = sysProps.getProperty("https.proxyHost");
        String ftpHost = sysProps.getProperty("ftp.proxyHost");
        String socksHost = sysProps.getProperty("socksProxyHost");

        if (httpHost != null || httpsHost != null || ftpHost != null || socksHost != null) {
            return true;
        }

        return false;
    }

    public static String stripNonAscii(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        s = s.replaceAll("[^\\u0000-\\u007F]", " ");
        s = s.trim();
        return s;
    }

    public static float getFloat(Context context, String key, float defValue) {
        if (context == null) {
            return defValue;
        }

        return getPrefs(context).getFloat(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }

        return getPrefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null) {
            return defValue;
        }

        return getPrefs(context).getLong(key, defValue);
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "";
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String type = networkInfo.getExtraInfo();
                if (type != null) {
                    type = stripNonAscii(type);
                }
                if (TextUtils.isEmpty(type)) {
                    type = "unknown";
                }

                return type;
            }
        }

        return "unknown";
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }

        return getPrefs(context).getString(key, defValue);
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        boolean isAppInstalled = false;
        try {
            Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            isAppInstalled = mIntent != null;
        } catch (Exception e) {
            isAppInstalled = false;
        }

        return isAppInstalled;
    }

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
