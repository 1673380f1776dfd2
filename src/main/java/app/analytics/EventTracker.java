/*
 * Static entry point that apps call to record analytics events. initWithMode must run first: it
 * stores the Application in AppContext, registers lifecycle callbacks and builds one shared
 * ReportScheduler, chosen by mode flag; until then most calls log an error and return. Log methods
 * check the name, optionally consult EventFilter, wrap the data in an event object tagged NORMAL,
 * USER_EVENT, USER_STATUS or AD_EVENT, and hand it to the scheduler through dispatchEventInternal.
 * Login calls persist uid, token and server URL in preferences on the main thread, then ask the
 * scheduler to flush.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.events.AdEvent;
import app.events.BaseEvent;
import app.events.JsonEvent;
import app.events.MapEvent;
import app.events.StatusEvent;
import app.events.UserEvent;
import app.events.ValueEvent;
import app.filter.EventFilter;
import app.lifecycle.AppLifecycleListener;
import app.lifecycle.AppLifecycleMonitor;
import app.sdk.AdjustTracker;
import app.sdk.Logger;

public class EventTracker {

    private static String TAG = "appsflyer_events";

    /**
     * Null until initWithMode builds it; once set, later init calls return before replacing it.
     */
    private static ReportScheduler eventSink;


    public static void logFilteredEvent(String eventName, String eventValue, boolean saveMobclick) {
        if(eventSink == null){
            Log.e(TAG, "Please call init first!");
            return;
        }
        if(TextUtils.isEmpty(eventName)){
            return;
        }
        // Events rejected by EventFilter are dropped silently; accepted ones go out as NORMAL
        // ValueEvents.
        if (!EventFilter.getInstance().allowsEvent(eventName, eventValue)) {
            return;
        }else{
            dispatchEventInternal("NORMAL",
                    new ValueEvent(eventName, eventValue), saveMobclick);
        }
    }


    public static void onLoginStateChanged(boolean currentLoginState) {
        if(eventSink == null){
            Log.e(TAG, "Please call init first!");
            return;
        }
        // Passes the login state straight to the scheduler's enabled switch.
        eventSink.setEnabled(currentLoginState);
    }

    public static void onWssLogin(String uid, String url){
        if(eventSink == null){
            Log.e(TAG, "Please call init first!");
            return;
        }
        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(url)){
            Log.e(TAG, "uid or urlPrefix is empty");
            return;
        }
        // The work is posted, so it runs after this method returns; inside it, uid and URLs are
        // written before eventSink.flush so the flush sees them.
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo(TAG, "onLoginSuccess called uid: = " + uid + " url: " + url);
                String cur_url = url;
                if(cur_url.charAt(cur_url.length() - 1) == '/'){
                    cur_url = cur_url.substring(0, cur_url.length() - 1);
                }
                ReportUtils.putString(AppContext.getContext(), ReportKeys.WSS_URL_PREF, cur_url);
                cur_url = cur_url.replace("wss:", "https:");


                Logger.logInfo(TAG, "onLoginSuccess called buildUrl: " + cur_url);
                ReportUtils.putString(AppContext.getContext(), ReportKeys.UID_PREF, uid);
                ReportUtils.putString(AppContext.getContext(), ReportKeys.URL_PREFIX_PREF, cur_url);
                eventSink.flush();
            }
        });
    }

    public static void onLoginSuccess(long uid, String token, String url){
        // 确保所有的SharedPreference的修改都在主线程中进行
        if(eventSink == null){
            Log.e(TAG, "Please call init first!");
            return;
        }
        // A uid of zero or below counts as missing, like an empty token or URL.
        if(uid <= 0 || TextUtils.isEmpty(token) || TextUtils.isEmpty(url)){
            Log.e(TAG, "uid or urlPrefix is empty");
            return;
        }
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo(TAG, "onLoginSuccess called uid: = " + uid + " url: " + url);
                String cur_url = url;
                if(cur_url.charAt(cur_url.length() - 1) == '/'){
                    cur_url = cur_url.substring(0, cur_url.length() - 1);
                }
                cur_url = cur_url.replace("/websocket", "").replace("wss:", "https:");
                Logger.logInfo(TAG, "cur url: " + cur_url);
                ReportUtils.putString(AppContext.getContext(), ReportKeys.MM2_WSS_URL_PREFIX_PREF, cur_url);
                ReportUtils.putLong(AppContext.getContext(), ReportKeys.MM2_UID_LONG_PREF, uid);
                ReportUtils.putString(AppContext.getContext(), ReportKeys.MM2_UID_TOKEN_PREF, token);
                eventSink.flush();
            }
        });
    }


    public static void logUserEvent(String eventName, int eventValue, boolean saveMobclick) {
        if(eventSink == null){
            Log.e(TAG, "Please call init first!");
            return;
        }
        if(TextUtils.isEmpty(eventName)){
            return;
        }
        dispatchEventInternal("USER_EVENT",
                new UserEvent(eventName, eventValue), saveMobclick);
        // The name is also forwarded to AdjustTracker after dispatch.
        saveEventName(eventName);
    }

    public static void logAdRevenueFloat(String adSource, String adType, String adUnitId, String adUnitName, String event, float revenue){
        // The float widens to double; the four extra AdEvent fields stay null.
        logAdEvent(adSource, adType, adUnitId, adUnitName, event, revenue, null, null, null, null);
    }

    public static void logAdRevenue(String adSource, String adType, String adUnitId, String adUnitName, String event, double revenue){
        logAdEvent(adSource, adType, adUnitId, adUnitName, event, revenue, null, null, null, null);
    }

    public static void logUserStatus(String statusName, String statusValue, boolean saveMobclick) {
        if(eventSink == null){
            Log.e(TAG, "Please call init first!");
            return;
        }
        if (TextUtils.isEmpty(statusName)) {
            return;
        }
        dispatchEventInternal("USER_STATUS",
                new StatusEvent(statusName, statusValue), saveMobclick);
        // Only statuses ending in "_turn_on", such as "push_turn_on", are forwarded to
        // AdjustTracker.
        if (statusName.endsWith("_turn_on")) {
            saveEventName(statusName);
        }
    }


    public static void logNormalEvent(String eventName, Map<String, Object> map) {
        logEventWithOptions(eventName, map, false);
    }

    public static void logEventWithOptions(String eventName, Map<String, Object> map, boolean saveMobclick){
        logEventInternal(eventName, map, saveMobclick, true);
    }
    /**
     * needFilter false skips EventFilter; initWithMode uses that for its session and startup
     * events. map may be null, as with app_game_launcher.
     */
    public static void logEventInternal(final String eventName, Map<String, Object> map, boolean saveMobclick, boolean needFilter) {
        if(eventSink == null){
            Log.e(TAG, "Please call init first!");
            return;
        }
        if(TextUtils.isEmpty(eventName)){
            return;
        }
        if(needFilter && !EventFilter.getInstance().allowsMapEvent(eventName, map)){
            return;
        }else{
            dispatchEventInternal("NORMAL", new MapEvent(eventName, map), saveMobclick);
        }
    }

    public static void logJsonEvent(String eventName, JSONObject jsonObject) {
        logJsonEventWithOptions(eventName, jsonObject, false);
    }

    /**
     * No empty-name check and no filter here, unlike the value and map variants.
     */
    public static void logJsonEventWithOptions(String eventName, JSONObject jsonObject, boolean saveMobclick) {
        if(eventSink == null){
            Log.e(TAG, "Please call init first!");
            return;
        }
        dispatchEventInternal("NORMAL",
                new JsonEvent(eventName, jsonObject), saveMobclick);
    }

    public static void flushEvents() {
        if(eventSink == null){
            return;
        }
        // Calls the scheduler's reset, not flush; does nothing before init.
        eventSink.reset();
    }


    /**
     * Package-private hook called by the background callback registered in initWithMode.
     */
    static void pauseTracking() {
        onAppPaused();
    }

    private static void onAppPaused() {
        if(eventSink == null){
            Log.e(TAG, "Please call init first!");
            return;
        }
        eventSink.onPause();
    }

    private static void onAppResumed() {
        if(eventSink == null){
            return;
        }
        eventSink.onResume();
    }

    private static void saveEventName(String name) {
        try{
            // Exceptions from AdjustTracker are caught, so they cannot undo or block the dispatch
            // that already ran.
            AdjustTracker.trackSimpleEvent(name);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void reset() {
    }

    public static void logJsonStringEvent(String eventName,String jsonString, boolean saveMobclick){
        if(eventSink == null){
            Log.e(TAG, "Please call init first!");
            return;
        }
        try{
            // Text that is not valid JSON is logged and the event is dropped.
            JSONObject jsonObject = new JSONObject(jsonString);
            logJsonEventWithOptions(eventName, jsonObject, saveMobclick);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void init(Application application) {
        // VERSION_MM1 selects the WebSocket-based scheduler.
        initWithMode(application, ReportEndpoints.VERSION_MM1);
    }

    public static void initWithMode(Application application, String flag){
        // The context is stored on every call, even when the scheduler already exists.
        AppContext.setContext(application);

        if (eventSink != null){
            return;
        }
        // Stamps APP_PAUSE_TIME_PREF with the current time in milliseconds before any lifecycle
        // callback can fire.
        ReportUtils.putLong(AppContext.getContext(), ReportKeys.APP_PAUSE_TIME_PREF, System.currentTimeMillis());
        try {
            new AppLifecycleMonitor().register(application, new AppLifecycleListener() {
                @Override
                public void onLaunchStats(String packageName, long cnt, String appName, long versionCode, long createTime) {

                }

                @Override
                public void onAppForeground() {
                    if(eventSink != null){
                        // Returning to the foreground postpones the scheduler's pending flush.
                        eventSink.postponeFlush();
                    }
                }

                @Override
                public void onSessionEnd(String appName, long stayTime, long startTime, long endTime) {
                    try{
                        // endTime is passed as the numeric event value after an int cast.
                        MobclickAgent.onEventValue(AppContext.getContext(), "app_game_time_item", new HashMap<String, String>(), (int)endTime);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{
                        MobclickAgent.onEvent(AppContext.getContext(), "app_game_time_cnt");
                    }catch (Exception e){
                    }

                    try {
                        Map<String, Object> map = new HashMap<>();
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("session_id", appName);
                        jSONObject.put("session_time", stayTime);
                        jSONObject.put("start_time", startTime);

                        // Divides by 1000, so 90500 becomes 90.5.
                        double staySeconds = endTime / 1000.0d;
                        jSONObject.put("stay_time", staySeconds);
                        map.put("session", jSONObject);
                        // Sent unfiltered and with saveMobclick true.
                        EventTracker.logEventInternal("app_game_time", map, true, false);
                    } catch (Exception unused) {
                    }
                }

                @Override
                public void onAppBackground() {
                    EventTracker.pauseTracking();
                }

                @Override
                public void onGameTimeReport(String packageName, long stayTime, long endTime) {
                    try{
                        MobclickAgent.onEventValue(AppContext.getContext(), "app_game_time", new HashMap<String, String>(), (int)endTime);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

            });
        } catch (Exception e) {
        }
        try{
            if (TextUtils.equals(flag, ReportEndpoints.VERSION_MM1)) {
                // Any flag other than VERSION_MM1, null included, picks HttpReportScheduler; if
                // construction throws, eventSink stays null and a later init can try again.
                eventSink = new WebSocketReportScheduler();
            }else{
                eventSink = new HttpReportScheduler();
            }
        }catch (Exception e){}

        try {
            // Both startup events follow scheduler creation, so they pass the init check, and both
            // bypass EventFilter.
            EventTracker.logEventInternal("newbyear_lib_ver", new HashMap<String, Object>() {{
                put("name", "core");
                put("value", "2.0.71");
            }}, false, false);
        }catch (Exception e){
            e.printStackTrace();
        }

        EventTracker.logEventInternal("app_game_launcher", null, true, false);
        try {
            MobclickAgent.onEvent(AppContext.getContext(),"app_game_launcher");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logAdEvent(String adSource, String adFormat,
                                   String adUnitId, String adUnitName,
                                   String event, double adValue,
                                   String name,
                                   String value,
                                   String ecpmType,
                                   String network
                                   ) {
        if (eventSink == null) {
            Log.e(TAG, "Please call init first!");
            return;
        }
        // Ad events always go with saveMobclick true, via dispatchEvent.
        dispatchEvent("AD_EVENT", new AdEvent(adSource, adFormat, adUnitId, adUnitName, event, adValue,
                name, value,ecpmType, network));
    }

    public static void setDebugMode(boolean currentLoginState) {
        //do nothing
    }

    public static void logFilteredEventSimple(String eventName, String eventValue) {
        // The Simple variants all pass saveMobclick false.
        logFilteredEvent(eventName, eventValue, false);
    }

    public static void logUserEventSimple(String statusName, int statusValue) {
         logUserEvent(statusName, statusValue, false);
    }

    public static void logJsonStringEventSimple(String eventName,String jsonString){
        logJsonStringEvent(eventName, jsonString, false);
    }

    public static void logUserStatusSimple(String statusName, String statusValue) {
        logUserStatus(statusName,statusValue, false);
    }

    private static void dispatchEvent(String eventType, BaseEvent event) {
       dispatchEventInternal(eventType, event, true);
    }

    /**
     * Every log method ends here; the type tag and event reach the scheduler's reportEvent
     * together.
     */
    private static void dispatchEventInternal(String eventType, BaseEvent baseEvent, boolean saveMobclick){
        if(eventSink == null){
            Log.e(TAG, "Please call init first!");
            return;
        }
        eventSink.reportEvent(eventType, baseEvent, saveMobclick);
    }
}
