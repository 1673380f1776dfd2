/*
 * Static bridge that reports device, app and install details and starts UI actions such as
 * sharing, toasts, deep links, app launches and a feedback email. Many methods read the shared
 * Permissions.context and some read App.instance, so these must be set before those calls. UI work
 * is posted with runOnUiThread, so callers can be on any thread. JSON requests are parsed with
 * Gson into ShareRequest or LaunchRequest, and tracking tokens are flattened before they reach
 * AnalyticsBridge. Device identity comes from getDeviceId, which polls for the Adjust adid, then
 * for a stored preference, then falls back to the Android ID, blocking the caller while it waits.
 */
package com.evvitra.sccard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ut.device.UTDevice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ads2.AnalyticsBridge;

import org.json.JSONObject;

import app.analytics.AppInfo;
import app.analytics.ReportUtils;
import app.helper.AppUtils;
import app.helper.RootChecker;
import app.helper.PrefStore;

import model.LaunchRequest;
import model.ShareRequest;

import x.StringDecoder;

import permission.Permissions;

public class NativeBridge {
    /**
     * Log tag used by setTrackingParams, decoded once when the class loads.
     */
    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Digit table from AppUtils that toHexString indexes by nibble value, from 0 to 15.
     */
    protected static final char[] hexDigits = AppUtils.hexDigits;
/**
 * Holds the first-launch result for the rest of the process; null means isFirstLaunch has not read
 * the stored flag yet.
 */
private static Boolean cachedFlag=null;

    public static boolean checkDeviceFlag() {
        return PrefStore.isFlagSet();
    }

    public static String getLocale() {
        return Permissions.context.getResources().getConfiguration().locale.toString();
    }

    public static String getDeviceInfo() {
        return PrefStore.readDeviceInfo(Permissions.context);
    }

    /**
     * The request is parsed on the calling thread, so malformed JSON throws there; only the share
     * itself runs on the UI thread.
     */
    public static void runPermissionAction(String request) {
        ShareRequest shareRequest = new Gson().fromJson(request, ShareRequest.class);
        Permissions.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A targeted share to the requested package is tried first; when shareText reports
                // false, the text is copied to the clipboard and then offered through an
                // untargeted share.
                if (!ShareHelper.shareText(Permissions.context, StringDecoder.decode(new byte[]{}, ""), shareRequest.packageName)) {
                    ShareHelper.copyToClipboard(Permissions.context, shareRequest.text, StringDecoder.decode(new byte[]{}, ""));
                    ShareHelper.shareText(Permissions.context, null, shareRequest.text);
                }
            }
        });
    }
    /**
     * Hands the message to PrefStore on the UI thread, so this can be called from a background
     * thread.
     */
    public static void dispatchToUi(String msg) {
        Permissions.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrefStore.displayMessage(Permissions.context, msg);
            }
        });

    }
    /**
     * process opendeeplink
     */
    public static void openDeepLink(String url) {
        // Any failure, including no activity able to handle the intent, is swallowed here, so the
        // call then does nothing.
        try {
            Intent inviteIntent = AppUtils.buildInviteIntent(Permissions.context, url, false);
            if (inviteIntent != null) {
                Permissions.context.startActivity(inviteIntent);
            } else {
                // Without an invite intent, the url is appended to a fixed decoded prefix and
                // opened as a plain intent.
                Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(StringDecoder.decode(new byte[]{}, "") + url));
                Permissions.context.startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * open browser
     */
    public static void openUrl(String webUrl) {
        // Unlike openDeepLink, nothing catches here, so an ActivityNotFoundException for a url
        // with no handler reaches the caller.
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(webUrl));
        Permissions.context.startActivity(intent);
    }

    /**
     * get sdk_version code
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Expects a JSON object of objects; each outer key is kept and paired with the value its inner
     * object holds under one fixed decoded key, and the flattened map is handed to
     * AnalyticsBridge.
     */
    public static void setTrackingParams(String params) {
        try {
            Map<String, Map<String, String>> trackEventTokenMap = App.getGson().fromJson(params, new TypeToken<Map<String, Map<String, String>>>() {
            }.getType());
            if (trackEventTokenMap == null || trackEventTokenMap.isEmpty()) {
                return;
            }
            Iterator<Map.Entry<String, Map<String, String>>> it = trackEventTokenMap.entrySet().iterator();
            Map<String, String> nMap = new HashMap<String, String>();
            while (it.hasNext()) {
                Map.Entry<String, Map<String, String>> entry = it.next();
                // An inner object without that key yields a null value, while a JSON null inner
                // object throws here and ends in the catch below, so setTrackEventTokenMap is not
                // called.
                nMap.put(entry.getKey(), entry.getValue().get(StringDecoder.decode(new byte[]{}, "")));
            }
            if (nMap.isEmpty()) {
                return;
            }
            AnalyticsBridge.getInstance().setTrackEventTokenMap(nMap);
        } catch (Exception e) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Builds a feedback message and offers it to a mail-capable app through a chooser; versionName
     * and packageName come from the caller, while installedVersionName is read from this app's own
     * package.
     */
    public static void sendFeedbackEmail(Context context, String address, int versionCode, String packageName, String versionName, String question) {
        String recipient = address;
        // Stays empty if the package lookup fails, which leaves the subject as the app name
        // followed by a space.
        String installedVersionName = "";
        try {
            installedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String subject = context.getString(R.string.app_name);

        // Body order: the caller's packageName, a blank line, an optional labelled question, then
        // labelled version, maker and model, OS release, this app's package, installed version and
        // locale, ending with a blank line.
        String content = packageName;
        content += "\n\n";
        if (!TextUtils.isEmpty(question)) {
            content += StringDecoder.decode(new byte[]{}, "");
            content += question;
        }

        content += StringDecoder.decode(new byte[]{}, "");
        content += versionName;
        content += StringDecoder.decode(new byte[]{}, "");
        content += Build.MANUFACTURER + " " + Build.MODEL;
        content += StringDecoder.decode(new byte[]{}, "");
        content += Build.VERSION.RELEASE;
        content += StringDecoder.decode(new byte[]{}, "");
        content += context.getPackageName();
        content += StringDecoder.decode(new byte[]{}, "");
        content += installedVersionName;
        content += StringDecoder.decode(new byte[]{}, "");
        content += context.getResources().getConfiguration().locale.toString();
        content += "\n\n";

        final Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        // Recipient, subject and body are each passed through Uri.encode before joining, so
        // newlines and spaces in the body survive as percent-escapes inside the single URI.
        intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, "") + Uri.encode(recipient) + StringDecoder.decode(new byte[]{}, "") + Uri.encode(subject + " " + installedVersionName) + StringDecoder.decode(new byte[]{}, "") + Uri.encode(content)));
        // Checking resolveActivity first avoids an ActivityNotFoundException; with no matching app
        // a short toast is shown instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[]{}, "")));
        } else {
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts to the UI thread because a toast needs a looper thread, so this can be called from
     * anywhere.
     */
    public static void showToast(final String text) {
        Permissions.context.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast;
                toast = Toast.makeText(Permissions.context, text, Toast.LENGTH_SHORT);
                toast.setText(text);
                toast.show();
            }
        });
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(Permissions.context);
    }

    /**
     * launch new app
     */
    public static void launchAppOrUrl(String json) {
        // Parsing happens on the caller's thread; everything after runs on the UI thread with all
        // exceptions swallowed.
        final LaunchRequest request = Permissions.gson.fromJson(json, LaunchRequest.class);
        Permissions.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The launch path is taken only when the target is a different package and
                    // this app's own package is not the decoded name; otherwise the else branch
                    // goes straight to the url-or-invite fallback.
                    if (!TextUtils.equals(request.getPackageName(), Permissions.context.getPackageName())
                            && !TextUtils.equals(Permissions.context.getPackageName(), StringDecoder.decode(new byte[]{}, "")))

                    {
                        // When AnalyticsBridge reports a billing-test package, the installed app
                        // is never launched: an empty url opens the invite intent if one is built,
                        // otherwise the url is opened.
                        if (AnalyticsBridge.getInstance().isBillingTestPackName(App.instance)) {
                            if (TextUtils.isEmpty(request.getUrl())) {
                                Intent inviteIntent = AppUtils.buildInviteIntent(Permissions.context, request.getPackageName(), false);
                                if (inviteIntent != null) {
                                    Permissions.context.startActivity(inviteIntent);
                                }
                                return;
                            } else {
                                Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(request.getUrl()));
                                Permissions.context.startActivity(intent);
                                return;
                            }

                        }
                        // Null when the target package is not installed or has no launcher
                        // activity, which sends control to the same url-or-invite fallback.
                        Intent intent = Permissions.context.getPackageManager()
                                .getLaunchIntentForPackage(request.getPackageName());
                        if (null == intent) {
                            if (TextUtils.isEmpty(request.getUrl())) {
                                Intent inviteIntent = AppUtils.buildInviteIntent(Permissions.context, request.getPackageName(), false);
                                if (inviteIntent != null) {
                                    Permissions.context.startActivity(inviteIntent);
                                }
                                return;
                            } else {
                                Intent urlIntent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri
                                        .parse(request.getUrl()));
                                Permissions.context.startActivity(urlIntent);
                                return;
                            }
                        }
                        Permissions.context.startActivity(intent);
                    } else {
                        if (TextUtils.isEmpty(request.getUrl())) {
                            Intent inviteIntent = AppUtils.buildInviteIntent(Permissions.context, request.getPackageName(), false);
                            if (inviteIntent != null) {
                                Permissions.context.startActivity(inviteIntent);
                            }
                            return;
                        } else {
                            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(request.getUrl()));
                            Permissions.context.startActivity(intent);
                            return;
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Polling budget shared by both wait loops: 30 tries with 100 ms sleeps, so each wait blocks
     * its thread for about 3 seconds at most.
     */
    private final static int RETRY_MAX_COUNT = 30;
    private final static int SLEEP_TIME = 100;

    /**
     * waits for the Adjust adid to become available
     */
    public static String getAdjustAdid() {
        // Returns the first non-empty adid; after all tries fail it returns an empty string, and
        // an interrupt cuts the wait short with one last direct read.
        for (int i = 0; i < RETRY_MAX_COUNT; i++) {
            try {
                String adjustAdid = Adjust.getAdid();
                if (TextUtils.isEmpty(adjustAdid)) {
                    Thread.sleep(SLEEP_TIME);
                } else {
                    return adjustAdid;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return Adjust.getAdid();
            }
        }
        return "";
    }
    /**
     * Returns a fixed decoded constant; nothing is read at run time.
     */
    public static String getConfigValue() {
        return StringDecoder.decode(new byte[]{}, "");
    }
    /**
     * Reads a decoded preference key through App.instance, defaulting to an empty string so the
     * wait loop treats a missing key as not ready.
     */
    private static String readStoredValue() {
        return PrefStore.getString(App.instance, StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * waits for the stored value to become available
     */
    public static String waitForStoredValue() {
        // Same polling as getAdjustAdid but over the stored preference: up to 30 reads 100 ms
        // apart, one final read on interrupt, and an empty string on timeout.
        for (int i = 0; i < RETRY_MAX_COUNT; i++) {
            try {
                String storedValue = readStoredValue();
                if (TextUtils.isEmpty(storedValue)) {
                    Thread.sleep(SLEEP_TIME);
                } else {
                    return storedValue;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return readStoredValue();
            }
        }
        return "";
    }

    /**
     * Adjust adid first, then the stored value, then the Android ID.
     */
    public static String getDeviceId() {
        // The two waits run one after the other, so when neither value appears this blocks for
        // roughly 6 seconds before falling back to the Android ID, which would stall the UI thread
        // if called there.
        String adjustAdid = getAdjustAdid();
        if (!TextUtils.isEmpty(adjustAdid)) {
            return adjustAdid;
        }
        String storedValue = waitForStoredValue();
        if (!TextUtils.isEmpty(storedValue)) {
            return storedValue;
        }
        return getAndroidId();
    }

    private static String getFallbackDeviceId() {
        return getAndroidId();
    }

    /**
     * get androidid
     */
    public static String getAndroidId() {
        // Settings.Secure lookup under a decoded key; an empty result or any exception returns a
        // fixed decoded fallback instead.
        try {
            String AndroidId = Settings.Secure
                    .getString(Permissions.context.getContentResolver(),
                            StringDecoder.decode(new byte[]{}, ""));

            if (TextUtils.isEmpty(AndroidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            } else {
                return AndroidId;
            }
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Each byte becomes two characters, high nibble first; masking with 0xff stops negative bytes
     * from sign-extending, e.g. byte -85 (0xAB) gives ub 171 and indices 10 and 11.
     */
    private static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        int ix = 0;
        for (byte b : bytes) {
            int ub = b & 0xff;
            chars[ix++] = hexDigits[ub >>> 4];
            chars[ix++] = hexDigits[ub & 0xf];
        }

        return new String(chars);
    }

    /**
     * Returns a value cached in preferences; on a miss it hashes the Android ID, keeps only the
     * last hex character in lower case and stores it, so later calls skip the hashing.
     */
    public static String getCachedDeviceHash() {
        String cached = PrefStore.getString(App.instance, StringDecoder.decode(new byte[]{}, ""), "");

        if (TextUtils.isEmpty(cached)) {
            String androidId = getAndroidId();
            String temp = hexDigest(androidId);
            // An empty hash returns empty without caching anything, so the next call tries again.
            if (TextUtils.isEmpty(temp)) {
                return "";
            } else {
                // E.g. a hex string ending in "9F" gives the cached value "f".
                cached = temp.substring(temp.length() - 1).toLowerCase();
                PrefStore.putString(App.instance, StringDecoder.decode(new byte[]{}, ""), cached);
            }
        }

        return cached;
    }

    public static Boolean isEnabled(String name) {
        return PrefStore.getFlag(Permissions.context, name);
    }

    /**
     * Passes both strings to ShareHelper.copyToClipboard, with prefKey as the second argument;
     * nothing here writes a preference.
     */
    public static void saveKeyValue(final String prefKey, final String text) {
        ShareHelper.copyToClipboard(Permissions.context, prefKey, text);
    }

    public static boolean isCheckEnabled() {
        return true;
    }

    /**
     * Because isCheckEnabled returns true, this returns false without consulting isFlagEqual.
     */
    public static boolean isTestMode() {
        if (isCheckEnabled()) {
            return false;
        }
        if (isFlagEqual()) {
            return true;
        }
        return false;
    }

    public static String getBlankString() {
        return "";
    }

    public static int getVersionCode() {
        return 2;
    }

    public static String getFallbackString() {
        return "";
    }


    public static String getManufacturer() {
        return PrefStore.sanitize(Build.MANUFACTURER);
    }

    public static String getModel() {
        return PrefStore.sanitize(Build.MODEL);
    }

    /**
     * String.getBytes() uses the platform default charset, so for non-ASCII input the digest
     * depends on that encoding.
     */
    private static byte[] digestOf(String str) {
        return computeDigest(str.getBytes());
    }

    /**
     * The algorithm name is decoded at run time; if the platform lacks that algorithm, the input
     * bytes come back unhashed, so callers receive the raw data instead of a digest.
     */
    private static byte[] computeDigest(byte[] b) {
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            localMessageDigest.update(b);
            return localMessageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return b;
        }
    }

    /**
     * Hashes the string's default-charset bytes and returns them as hex through toHexString.
     */
    public static String hexDigest(String str) {
        return digestToHex(str.getBytes());
    }

    public static String digestToHex(byte[] b) {
        return toHexString(computeDigest(b));
    }

    /**
     * Hashes the first signing certificate: it is parsed as an X.509 certificate, re-encoded,
     * digested, and the digest is Base64-encoded without line breaks.
     */
    public static String getSignatureHash() {
        Context context = Permissions.context;
        // With no shared context yet, the result is an empty string.
        if (context == null) {
            return "";
        }
        String encoded = null;
        PackageManager pm = context.getPackageManager();

        String packageName = context.getPackageName();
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
            cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        byte[] certBuffer = new byte[0];
        try {
            certBuffer = c.getEncoded();
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            byte[] hashPemFile = digest.digest(certBuffer);

            encoded = Base64.encodeToString(hashPemFile, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        // Null when the digest algorithm is missing or the certificate cannot be encoded, since
        // encoded is only assigned on success.
        return encoded;
    }

    /**
     * Packs the Adjust adid, after up to about 3 seconds of polling, and the Android ID under two
     * decoded keys; returns null if building the JSON throws.
     */
    public static String getDeviceInfoJson() {
        try {
            String devId = getAdjustAdid();
            String androidId = getFallbackDeviceId();
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{}, ""), devId);
            json.put(StringDecoder.decode(new byte[]{}, ""), androidId);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isConnected() {
        return PrefStore.hasNetwork();
    }

    public static boolean checkEnvironment() {
        return RootChecker.isRooted();
    }

    /**
     * With isCheckEnabled returning true, the first operand is false, so this always returns
     * false.
     */
    public static boolean isNormalMode() {
        return !isCheckEnabled() && !isFlagEqual();
    }

    public static boolean isFlagEqual() {
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Reads the stored flag once per process; when it is still set, it is cleared for later runs.
     */
    public static Boolean isFirstLaunch() {
        // Only the first call per process touches preferences; a missing key counts as true, and a
        // true result is overwritten with false right away, so the next process sees false while
        // this one keeps returning true.
        if (cachedFlag==null){
            cachedFlag=PrefStore.getBoolean(App.instance,StringDecoder.decode(new byte[]{}, ""),true);
            if (cachedFlag){
                PrefStore.putBoolean(App.instance,StringDecoder.decode(new byte[]{}, ""), false);
            }

        }
        return cachedFlag;
    }

    /**
     * The remaining getters delegate to AppInfo, ReportUtils and AppUtils, passing
     * Permissions.context where the helper needs one.
     */
    public static String getVersionName() {
        return AppInfo.getVersionName(Permissions.context);
    }

    public static String getOsVer() {
        return AppInfo.getOsVersion();
    }

    /** The channel the APK was packed for, written into its zip comment. */
    public static String getChannel() {
        return AppInfo.getApkComment(Permissions.context);
    }

    public static String getNetwork() {
        return ReportUtils.getNetworkType(Permissions.context);
    }

    public static boolean isProxy() {
        return ReportUtils.hasProxy();
    }

    public static boolean isVpn() {
        return ReportUtils.isVpnActive();
    }

    public static boolean isAppInstalled(String packageName) {
        return AppUtils.isPackageInstalled(Permissions.context, packageName);
    }
}
