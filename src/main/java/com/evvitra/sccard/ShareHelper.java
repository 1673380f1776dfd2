/*
 * Builds share intents for text or files, optionally aimed at one installed package, launches them
 * through a chooser under REQUEST_CODE_SHARE, and copies text to the clipboard. After each launch
 * the shared readiness flag is cleared and a Handler-posted runnable sets it again 3.5 seconds
 * later; isReady reports that flag. findTargetIntent queries activities for the text and file
 * share types and pins an intent to the first match in the requested package. All state is static,
 * with at most one pending reset runnable.
 */
package com.evvitra.sccard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import x.StringDecoder;

public class ShareHelper {
    public static final int REQUEST_CODE_SHARE = 10;
    public static final int REQUEST_CODE_ALT = 11;
    private static Thread worker;
    private static Runnable pendingReset;
    /**
     * When a target equals this package, findTargetIntent builds a fresh text intent instead of
     * copying the query intent.
     */
    public static String packageName = StringDecoder.decode(new byte[]{}, "");
    public static final String EMPTY = StringDecoder.decode(new byte[]{}, "");
    private static String textMimeType = StringDecoder.decode(new byte[]{}, "");
    private static String fileMimeType = StringDecoder.decode(new byte[]{}, "");
    /**
     * Starts false, so isReady reports false until a share has launched and its 3.5-second reset
     * has run.
     */
    private static boolean shareAllowed = false;
    /**
     * Bound to the Looper of the thread that initializes this class; the reset runnable runs
     * there.
     */
    private static final Handler handler = new Handler();

    public static void copyToClipboard(Context context, String text, String toastText) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        ClipData clip = ClipData.newPlainText(StringDecoder.decode(new byte[]{}, ""), text);
        // The clip is set only when the clipboard service exists, and the toast shows only after
        // the clip was set and toastText is non-empty.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            if (!TextUtils.isEmpty(toastText)) {
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false for a null activity, empty path, missing file, failed URI or no matching
     * target; true only after the chooser was launched.
     */
    private static boolean shareFile(Activity activity, String targetPackage, String toastText, String filepath) {
        if (activity == null) return false;

        if (TextUtils.isEmpty(filepath)) {
            return false;
        }

        File file = new File(filepath);
        if (!file.exists()) return false;

        StringDecoder.decode(new byte[]{}, "");
        String shareFilePath = StringDecoder.decode(new byte[]{}, "") + file.getAbsolutePath();

        Uri fileUri = null;
        try {
            // From API 24 a file URI handed to another app throws FileUriExposedException, so a
            // FileProvider content URI is used; an authority matching no declared provider throws
            // and is caught below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + StringDecoder.decode(new byte[]{}, ""),
                        file);
            } else {
                fileUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            // fileUri stays null and is handled below
        }

        if (fileUri == null) {
            StringDecoder.decode(new byte[]{}, "");
            StringDecoder.decode(new byte[]{}, "");

            return false;
        }

        Intent tShareIntent;
        if (targetPackage != null) {
            tShareIntent = findTargetIntent(activity, targetPackage);
        } else {
            tShareIntent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        }

        if (tShareIntent == null) return false;

        // Overrides the text type that findTargetIntent put on a targeted intent.
        tShareIntent.setType(fileMimeType);
        tShareIntent.putExtra(StringDecoder.decode(new byte[]{}, ""),
                fileUri);
        if (!TextUtils.isEmpty(toastText)) {
            tShareIntent.putExtra(StringDecoder.decode(new byte[]{}, ""),
                    toastText);
        }

        // The chooser is titled with the app name, and its result returns to the activity's
        // onActivityResult with request code 10.
        Intent chooserIntent = Intent.createChooser(tShareIntent, activity.getText(R.string.app_name));
        activity.startActivityForResult(chooserIntent, REQUEST_CODE_SHARE);

        // Readiness is cleared only once a chooser has actually been started.
        onShareStarted(activity);

        return true;
    }

    public static boolean shareText(Activity activity, String targetPackage, String content) {
        if (activity == null) return false;

        Intent tShareIntent;
        if (targetPackage != null) {
            tShareIntent = findTargetIntent(activity, targetPackage);
        } else {
            // Untargeted text shares get the subject extras and NEW_TASK flag from
            // createShareIntent, unlike the bare intent in shareFile.
            tShareIntent = createShareIntent(activity, textMimeType);
        }

        if (tShareIntent == null) return false;

        tShareIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), content);

        Intent chooserIntent = Intent.createChooser(tShareIntent, activity.getText(R.string.app_name));
        activity.startActivityForResult(chooserIntent, REQUEST_CODE_SHARE);

        onShareStarted(activity);

        return true;
    }

    /**
     * Trace: a share at 0 s makes isReady false until 3.5 s; another share at 2 s restarts the
     * wait, so it becomes ready at 5.5 s.
     */
    private static void onShareStarted(Activity activity) {
        // Not ready again until the scheduled reset runs
        shareAllowed = false;

        schedulePendingReset();

    }

    private static Intent createShareIntent(Context context, String mimeType) {
        Intent tShareIntent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        tShareIntent.setType(mimeType);
        tShareIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
        tShareIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));

        // NEW_TASK lets the intent be started from a Context that is not an Activity.
        tShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return tShareIntent;
    }

    public static boolean isReady() {
        return shareAllowed;
    }

    public static Intent findTargetIntent(Context context, String targetPackage) {
        // Both type queries are merged with file-type matches first, so the first entry in the
        // target package comes from the file list when it has one.
        Intent tShareIntent = createShareIntent(context, textMimeType);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resList = pm.queryIntentActivities(tShareIntent, 0);

        Intent tShareIntentFile = createShareIntent(context, fileMimeType);
        List<ResolveInfo> resListFile = context.getPackageManager().queryIntentActivities(tShareIntentFile, 0);
        resListFile.addAll(resList);

        for (ResolveInfo info : resListFile) {
            ActivityInfo ai = info.activityInfo;
            // Entries from other packages are skipped; the first match wins and null is returned
            // when none matches.
            if (!TextUtils.equals(targetPackage, ai.packageName)) continue;

            Intent r;
            // Either branch yields a text-typed intent; only the component differs per matched
            // activity.
            if (TextUtils.equals(targetPackage, packageName)) {
                r = createShareIntent(context, textMimeType);
            } else {
                r = new Intent(tShareIntent);
            }

            // Pins the intent to the exact matched activity rather than letting the system resolve
            // it.
            r.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));

            return r;
        }

        return null;
    }

    public static void cancelPendingReset() {
        // Does nothing when no reset is pending.
        if (pendingReset != null) {
            handler.removeCallbacks(pendingReset);
            pendingReset = null;
        }
    }

    public static void schedulePendingReset() {
        // Cancelling first keeps at most one reset queued, so each new share restarts the full
        // delay.
        cancelPendingReset();

        pendingReset = new Runnable() {
            @Override
            public void run() {
                shareAllowed = true;
            }
        };

        // 3_500 ms is 3.5 seconds before shareAllowed becomes true.
        handler.postDelayed(pendingReset, 3_500);
    }

}
