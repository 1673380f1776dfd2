/*
 * Static helpers shared across the app: lowercase hex digests of strings, byte arrays and files;
 * checks for installed packages and network connectivity; and intents that open a store detail or
 * search page. The market package name, both URL prefixes and the MessageDigest are set once in
 * static initializers, so every digest call shares one MessageDigest and both intent builders
 * share the same prefixes. When asked to, the intent builders check isNetworkOnline first and
 * return null if offline. The two start helpers accept that null and swallow launch failures.
 */
package app.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.evvitra.sccard.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import x.StringDecoder;

public class AppUtils {
    
    /**
     * Package name of the market app, used by isMarketInstalled and to choose which resolved
     * activity handles the built intents.
     */
    private static String marketPackage = "";
    /**
     * Prefix put before the package query in buildInviteIntent to form the detail URI.
     */
    public static String detailUrlPrefix = "";
    /**
     * Prefix put before the raw search word in buildSearchIntent.
     */
    private static String searchUrlPrefix = "";

    static {
        marketPackage = StringDecoder.decode(new byte[]{}, "");;
        detailUrlPrefix = StringDecoder.decode(new byte[]{}, "");;
        searchUrlPrefix = StringDecoder.decode(new byte[]{}, "");;
    }

    /**
     * Masks before shifting so a negative byte does not sign-extend; for example (byte)0xAB gives
     * high 0xA0 >> 4 = 10 and low 0x0B = 11, which appends "ab".
     */
    private static void appendHexByte(byte b, StringBuffer buf) {
        final char[] digits = hexDigits;
        int high = (b & 0xf0) >> 4;
        int low = b & 0x0f;
        buf.append(digits[high]);
        buf.append(digits[low]);
    }

    private static String toHex(byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

    /**
     * Each byte becomes two characters, so the buffer is presized to count * 2; offset + count
     * must stay within the array.
     */
    private static String toHexRange(byte[] bytes, int offset, int count) {
        StringBuffer hexValue = new StringBuffer(count * 2);
        for (int i = offset, end = offset + count; i < end; i++) {
            appendHexByte(bytes[i], hexValue);
        }
        return hexValue.toString();
    }

    /**
     * The digest is lowercase hex, so the comparison with equals only succeeds for a lowercase
     * hash; data is encoded with the platform default charset.
     */
    public static boolean hashMatches(String data, String hash) {
        String hashedData = digestString(data);
        return hashedData.equals(hash);
    }

    /**
     * Returns null instead of throwing when the package is missing or context creation fails with
     * any of the three caught exceptions.
     */
    public static Context getPackageContext(Context context, String pkgName) {
		Context pkgContext = null;
		try {
			pkgContext = context.createPackageContext(pkgName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (NullPointerException e) {
			pkgContext = null;
		} catch (PackageManager.NameNotFoundException e) {
			// Package name wasn't found
			pkgContext = null;
		} catch (Resources.NotFoundException nfe) {
			// Resource Id wasn't found
			pkgContext = null;
		}
	    return pkgContext;
	}
    
    
    /**
     * Index 0 to 15 maps a nibble to its lowercase hex character.
     */
    public static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * One instance is shared by digestFile, digestString and digestBytes; it stays null if the
     * algorithm is unavailable, and those methods then throw NullPointerException.
     */
    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds the file to the shared digest in 1024-byte chunks until read returns 0 or -1; digest()
     * both finishes and resets it.
     */
    public static String digestFile(File f) throws IOException {
        InputStream is = new FileInputStream(f);
        byte[] buffer = new byte[1024];
        int read = 0;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            // Discards the partial input so the next digest call starts clean, then rethrows; the
            // finally block still closes the stream.
            digest.reset();
            throw e;
        } finally {
            is.close();
        }
        return toHex(digest.digest());
    }

    /**
     * Returns the package's first install time from PackageInfo, or 0 when the package is not
     * found.
     */
    public static long getFirstInstallTime(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String digestString(String data) {
        return digestBytes(data.getBytes());
    }

    /**
     * digest() completes and resets the shared instance, so calling this twice with the same bytes
     * returns the same string.
     */
    public static String digestBytes(byte[] data) {
        digest.update(data);
        return toHex(digest.digest());
    }

    public static boolean hasAnyConnection(Context context) {
        // Before Lollipop only the Wi-Fi and mobile network types are checked; later versions scan
        // every network and return true on the first connected one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager conn_manager = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (conn_manager != null) {
                NetworkInfo mWifi = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mMobile = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mWifi.isConnected()) {
                    return true;
                }
                if (mMobile != null && mMobile.isConnected()) {
                    return true;
                }
                if (mWifi.isConnected() && mMobile.isConnected()) {
                    return false;
                }
                if (mWifi.isConnected() && !mMobile.isConnected()) {
                    return false;
                }
                if (!mWifi.isConnected() && mMobile != null && mMobile.isConnected()) {
                    return false;
                }

            }
        } else {
            ConnectivityManager conn_manager = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (conn_manager != null) {
                for (Network network : conn_manager.getAllNetworks()) {
                    NetworkInfo networkInfo = conn_manager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the whole stream as default-charset text in 1024-char chunks; an IOException ends
     * reading silently, returning what was read so far.
     */
    public static String readStream(InputStream is) {
        InputStreamReader reader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(reader);
        char[] data = new char[1024];
        int len = 0;
        StringBuilder sb = new StringBuilder("");
        try {
            while ((len = bufferedReader.read(data)) > 0) {
                sb.append(data, 0, len);
            }
        } catch (IOException e) {
        } finally {
            try {
                // Closing the buffered reader also closes the wrapped reader and stream.
                bufferedReader.close();
                reader.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    public static boolean isMarketInstalled(Context context) {
        return isPackageInstalled(context,marketPackage);
    }

	/**
	 * A null context or empty name returns false without querying; otherwise the package counts as
	 * installed if PackageManager finds its info.
	 */
	public static boolean isPackageInstalled(Context context,String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName,0);
            return true;
        } catch (PackageManager.NameNotFoundException ne) {
            return false;
        }
    }

    /**
     * Needs an active network that is available, then also at least one network in CONNECTED
     * state, checked with the API available on the running version.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean isNetworkOnline(Context context) {
        ConnectivityManager conn_manager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (conn_manager == null) {
            return false;
        }
        NetworkInfo networkInfo = conn_manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        if (!networkInfo.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Network network : conn_manager.getAllNetworks()) {
                NetworkInfo mNetwork = conn_manager.getNetworkInfo(network);
                if (mNetwork == null) {
                    continue;
                } else {
                    // VPN networks are skipped, so a connected VPN alone does not make this return
                    // true.
                    if (mNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                        continue;
                    } else {
                        if (mNetwork.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                }
            }
        } else {
            NetworkInfo[] info = conn_manager.getAllNetworkInfo();
            if (info == null) {
                return false;
            }
            for (NetworkInfo mNetworkInfo : info) {
                if (mNetworkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always checks the network, so it returns null when offline.
     */
    public static Intent buildMarketIntent(Context context, String pkgName){
        return buildInviteIntent(context, pkgName, true);
    }

    /**
     * Returns null only when checkNetwork is set and isNetworkOnline is false; otherwise it
     * returns a view intent for the detail URI.
     */
    public static Intent buildInviteIntent(Context context, String pkgName, boolean checkNetwork) {
        if (checkNetwork && !isNetworkOnline(context)) {
            return null;
        }
        String packagePrefix = pkgName;
        String pkn = context.getPackageName();
        // Drops the first four characters of the app's own package name, then swaps dots for
        // underscores; for example "com.example.app" becomes "example.app" and then "example_app".
        if (pkn.length() > 4) {
            pkn = pkn.substring(4, pkn.length());
        }
        String name = pkn.replace('.', '_');
        Intent searchIntent;
        // An empty or own package name queries the app itself; any other name gets the decoded
        // separator, the converted own name and, when set, the invite code appended.
        if (TextUtils.isEmpty(packagePrefix) || TextUtils.equals(packagePrefix, context.getPackageName())) {
            packagePrefix = context.getPackageName();
        } else {
            packagePrefix = packagePrefix + StringDecoder.decode(new byte[]{}, "") + name;
            String inviteCode = App.INVITE_CODE;
            if (!TextUtils.isEmpty(inviteCode)) {
                packagePrefix += StringDecoder.decode(new byte[]{}, "") + inviteCode;
            }
        }
        searchIntent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(detailUrlPrefix + packagePrefix));
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context.
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final PackageManager mPackageManager = context.getPackageManager();
        List<ResolveInfo> list = mPackageManager.queryIntentActivities(searchIntent, 0);
        // Pins the first resolved activity from the market package; if none matches, the intent
        // stays implicit and the system chooses a handler.
        for (ResolveInfo item : list) {
            if (TextUtils.equals(item.activityInfo.applicationInfo.packageName, marketPackage)) {
                ActivityInfo info = item.activityInfo;
                    
                ComponentName componentName = new ComponentName(info.applicationInfo.packageName,
                    info.name);
                searchIntent.setComponent(componentName);
                break;
            }
        }
        
        return searchIntent;
    }
    /**
     * The word is appended to the prefix without URI encoding; isWap is what triggers the network
     * check and the possible null.
     */
    public static Intent buildSearchIntent(Context context, String word,boolean isWap) {
        if (isWap && !isNetworkOnline(context)) {
            return null;
        }
        Intent searchIntent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(searchUrlPrefix + word));
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final PackageManager mPackageManager = context.getPackageManager();
        List<ResolveInfo> list = mPackageManager.queryIntentActivities(searchIntent, 0);
        for (ResolveInfo item : list) {
            if (TextUtils.equals(item.activityInfo.applicationInfo.packageName, marketPackage)) {
                ActivityInfo info = item.activityInfo;
                    
                ComponentName componentName = new ComponentName(info.applicationInfo.packageName,
                    info.name);
                searchIntent.setComponent(componentName);
                break;
            }
        }
        return searchIntent;
    }
    
    /**
     * A null intent is ignored, and any launch exception, such as no matching activity, is
     * swallowed, so the caller gets no signal of failure.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Like startActivitySafely, but the result comes back to the activity with requestCode.
     */
    public static void startActivityForResultSafely(Activity context, Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        try {
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }
}
