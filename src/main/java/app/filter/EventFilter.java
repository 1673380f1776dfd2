package app.filter;

import java.util.Map;

/**
 * Decides which game events EventTracker passes on; the tracker's own events skip it. The client is
 * given no filter rule (no list, no setting), so every event that EventTracker lets reach it passes.
 */
public class EventFilter {
    private static final EventFilter instance = new EventFilter();

    public static EventFilter getInstance() {
        return instance;
    }

    public boolean allowsEvent(String eventName, String eventValue) {
        return true;
    }

    public boolean allowsMapEvent(String eventName, Map<String, Object> map) {
        return true;
    }
}
