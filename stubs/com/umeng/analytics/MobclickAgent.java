package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's MobclickAgent (the Umeng analytics SDK, not served here). It counts nothing
 * remotely: it keeps, in order, the events, errors and page resumes/pauses the app hands it, so a
 * run or a test can read what Umeng would have received.
 */
public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }

    /** One event as Umeng got it: id, and the label, params or value given with it. */
    public static class Event {
        public final String id;
        public final String label;
        public final Map<String, String> params;
        public final Integer value;

        Event(String id, String label, Map<String, String> params, Integer value) {
            this.id = id;
            this.label = label;
            this.params = params;
            this.value = value;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> errors = Collections.synchronizedList(new ArrayList<>());
    /** "resume Name" / "pause Name" for each page session call, by the context's class name. */
    public static final List<String> pages = Collections.synchronizedList(new ArrayList<>());
    public static EScenarioType scenarioType;

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void onEvent(Context context, String id) {
        events.add(new Event(id, null, null, null));
    }

    public static void onEvent(Context context, String id, String label) {
        events.add(new Event(id, label, null, null));
    }

    public static void onEvent(Context context, String id, Map<String, String> params) {
        events.add(new Event(id, null, params, null));
    }

    public static void onEventValue(Context context, String id, Map<String, String> params, int value) {
        events.add(new Event(id, null, params, value));
    }

    public static void reportError(Context context, String error) {
        errors.add(error);
    }

    public static void onResume(Context context) {
        pages.add("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        pages.add("pause " + context.getClass().getSimpleName());
    }
}
