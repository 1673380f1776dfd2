/*
 * Static shared state; BillingManager reads the app token and activity here.
 */
package app.billing;

import android.app.Activity;

public class BillingContext {
    public static String appToken = "";
    public static Activity activity;
    public static BillingListener billingListener;
}
