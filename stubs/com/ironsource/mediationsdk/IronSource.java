package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

/**
 * Stand-in for IronSource's IronSource (not served here), its offerwall only. It keeps the user id
 * and app key it is given; an init with an app key makes the offerwall available (told to the
 * listener on the main looper); a show of an available offerwall opens it, and the user leaves it
 * at once (opened, then closed); a show before that fails.
 */
public class IronSource {
    public enum AD_UNIT { OFFERWALL }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static String userId;
    public static String appKey;
    private static boolean offerwallAvailable;
    private static OfferwallListener listener;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
        MAIN.post(() -> {
            offerwallAvailable = !TextUtils.isEmpty(appKey);
            if (listener != null) {
                listener.onOfferwallAvailable(offerwallAvailable);
            }
        });
    }

    public static void setOfferwallListener(OfferwallListener offerwallListener) {
        listener = offerwallListener;
    }

    public static boolean isOfferwallAvailable() {
        return offerwallAvailable;
    }

    public static void showOfferwall() {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (!offerwallAvailable) {
                listener.onOfferwallShowFailed(new IronSourceError(520, "offerwall not available"));
                return;
            }
            listener.onOfferwallOpened();
            listener.onOfferwallClosed();
        });
    }
}
