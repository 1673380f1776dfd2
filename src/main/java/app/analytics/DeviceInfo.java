/*
 * Collects device and environment properties for reports: Android ID, screen size, a
 * signing-certificate hash, model and maker, network state and type, and a root check. Most
 * lookups catch failures and fall back to a fixed value ("CAN_NOT_GET_ANDROID_ID", "" or -1)
 * instead of throwing. getAppSignatureHash and getAndroidIdFromApp read their Context from
 * AppContext rather than a parameter, so they rely on AppContext.setContext having run first.
 * isRooted is the only caller of the private execCommand helper.
 */
package app.analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

class DeviceInfo {
    public static String getAndroidId(Context context) {
        String androidId;
        try {
            // A null or empty ANDROID_ID maps to the fallback string, as does any exception from
            // the resolver.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)){
                androidId = "CAN_NOT_GET_ANDROID_ID";
            }
        } catch (Exception e){
            androidId = "CAN_NOT_GET_ANDROID_ID";
        }
        return androidId;
    }

    /**
     * Runs an external command and returns its stdout lines; returns null if the process cannot
     * start, and an empty or partial list if reading fails. Only stdout is read, and the process
     * is destroyed once reading ends.
     */
    private static ArrayList<String> execCommand(String[] command) {
        ArrayList<String> strList = new ArrayList<>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));

        BufferedReader reader = new BufferedReader(new InputStreamReader(
                process.getInputStream()));
        try {
            String str;
            // readLine blocks until the process writes a line or closes stdout; null marks end of
            // stream and ends the loop.
            while ((str = reader.readLine()) != null) {
                strList.add(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            process.destroy();
        }
        return strList;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display size without subtracting system bars, in the
        // current orientation; a 1080 by 2400 panel held upright yields "1080*2400".
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getAppSignatureHash() {
        // Debuggable builds return an empty string without querying the package manager.
        if (AppContext.getContext() != null && AppInfo.isDebuggable(AppContext.getContext())) {
            return "";
        }
        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return "";
            }
            String hash = null;
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            // GET_SIGNATURES is required for packageInfo.signatures to be filled; only the first
            // entry is hashed below.
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance("X509");
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                // The SHA-1 digest covers the whole encoded certificate; its 20 bytes become a
                // 28-character Base64 string with no line break.
                byte[] publicKey = md.digest(c.getEncoded());
                hash = Base64.encodeToString(publicKey, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            // hash is still null here if one of the two digest exceptions was caught.
            return hash;
        } catch(Exception e) {
            // Any other exception from the steps above yields an empty string.
            return "";
        }
    }

    public static String getDeviceModel() {
        // Model and maker strings both pass through ReportUtils.stripNonAscii before reporting.
        return ReportUtils.stripNonAscii(Build.MODEL);
    }

    public static String getDeviceManufacturer() {
        return ReportUtils.stripNonAscii(Build.MANUFACTURER);
    }

    /**
     * 获取网络是否真正连接
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        // Connected means an active network exists and is available, and then at least one non-VPN
        // network is CONNECTED on API 21 and later, or any listed network reports connected on
        // older releases.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null){
            return false;
        }

        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo == null){
            return false;
        }

        if (!networkInfo.isAvailable()){
            return false;
        }

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            Network[] networks = connectivity.getAllNetworks();
            // Networks with null info and VPN networks are skipped, so only a non-VPN network in
            // CONNECTED state makes the result true.
            for (Network network : networks) {
                NetworkInfo networkInfo2 = connectivity.getNetworkInfo(network);
                if (networkInfo2 == null){
                    continue;
                }
                if (networkInfo2.getType() == ConnectivityManager.TYPE_VPN) {
                    continue;
                }

                if (networkInfo2.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {

            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            // A null array from the pre-Lollipop listing counts as not connected.
            if (info == null) {
                return false;
            }
            for (NetworkInfo networkInfo2 : info) {
                if (networkInfo2.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Three checks, any one enough: Build.TAGS containing "test-keys", an su binary at any listed
     * path, then "which su" printing at least one line. The external command runs only when the
     * file checks find nothing.
     */
    public static boolean isRooted(){
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        try {
            String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                    "/system/bin/failsafe/su", "/data/local/su","/su/bin/su"};
            for (String path : paths) {
                if (new File(path).exists()) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> result = execCommand(new String[] {"/system/xbin/which", "su"});
        // Null means the command could not start; both that and empty output count as not found.
        if(result != null && result.size() > 0){
            return true;
        }
        return false;
    }

    /**
     * Returns the ConnectivityManager type constant of the active network, such as TYPE_WIFI or
     * TYPE_MOBILE, or -1 when there is no manager or no active network.
     */
    public static int getNetworkType(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null){
            return -1;
        }

        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo == null){
            return -1;
        }
        return networkInfo.getType();
    }

    public static String getNetworkName(Context context){
        // Gives a name string from ReportUtils, not the numeric constant returned by
        // getNetworkType.
        return ReportUtils.getNetworkType(context);
    }

    public static String getAndroidIdFromApp(){
        String androidId;

        try {
            // Same lookup and fallbacks as getAndroidId; if AppContext holds no context, the
            // resulting exception is caught and the fallback string is returned.
            androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)){
                androidId = "CAN_NOT_GET_ANDROID_ID";
            }
        }catch (Exception e){
            androidId = "CAN_NOT_GET_ANDROID_ID";
        }
        return androidId;
    }
}
