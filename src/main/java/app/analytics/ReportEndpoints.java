/*
 * Collects the endpoint paths appended to a stored URL prefix, two version labels, and the handler
 * message code that triggers a flush.
 */
package app.analytics;

public class ReportEndpoints {

    public static final String VERSION_MM1 = "mm1";
    public static final String VERSION_MM2 = "mm2";

    public static final String CLIENT_EVENTS_PATH = "/report_client_events";
    public static final String MSG_ID_PATH = "/get_report_msgid";
    public static final String USER_MSG_ID_PATH = "/api/v1/user-msgid";
    public static final String USER_REPORT_PATH = "/api/v1/user-report";

    public static final int MSG_FLUSH_WHAT = 1;
}
