/*
 * Reads the user id, token and numeric id stored by EventTracker's login calls; missing values
 * give "" or -1.
 */
package app.analytics;

public class UserIdStore {
    public static String getUid() {
        return ReportUtils.getString(AppContext.getContext(), ReportKeys.UID_PREF, "");
    }

    public static String getUidToken() {
        return ReportUtils.getString(AppContext.getContext(), ReportKeys.MM2_UID_TOKEN_PREF, "");
    }

    public static long getUidLong() {
        return ReportUtils.getLong(AppContext.getContext(), ReportKeys.MM2_UID_LONG_PREF, -1L);
    }
}
