/*
 * Names the SharedPreferences keys where reporting state is kept, such as the URL prefixes the
 * reporters read, the stored message id and the user id and token.
 */
package app.analytics;

public class ReportKeys {
    public static final String URL_PREFIX_PREF = "KEY_URL_PREFIX";
    public static final String UID_PREF = "KEY_UID";
    public static final String MSGID_PREF = "KEY_MSGID";
    public static final String WSS_URL_PREF = "KEY_WSS_URL";
    public static final String APP_PAUSE_TIME_PREF = "KEY_APP_PAUSE_TIME";

    public static final String MM2_UID_LONG_PREF = "MM2_KEY_UID_LONG";
    public static final String MM2_UID_TOKEN_PREF = "MM2_KEY_UID_TOKEN";
    public static final String MM2_WSS_URL_PREFIX_PREF = "MM2_KEY_MM2_WSS_URL_PREFIX";
}
