package app.analytics;

public class UserIdStore {
    public static String getUid() {
        return ReportUtils.getString(AppContext.getContext(), "KEY_UID", "");
    }

    public static String getUidToken() {
        return ReportUtils.getString(AppContext.getContext(), "MM2_KEY_UID_TOKEN", "");
    }

    public static long getUidLong() {
        return ReportUtils.getLong(AppContext.getContext(), "MM2_KEY_UID_LONG", -1L);
    }
}
