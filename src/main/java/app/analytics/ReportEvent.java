/*
 * Holds one queued event: its name, its payload, its creation time in seconds, and the id and send
 * count that the reporters assign and reset.
 */
package app.analytics;

import app.events.BaseEvent;

class ReportEvent {

    private int timestamp;
    private String eventName;
    private BaseEvent eventData;
    /**
     * 0 means the event is not numbered yet. Reporters assign an id when sending and set it back
     * to 0 to have it renumbered.
     */
    private long eventId = 0;
    private int sentCount = 0;

    ReportEvent(String eventName, BaseEvent eventData) {
        this.timestamp = ReportUtils.currentTimeSeconds();
        this.eventName = eventName;
        this.eventData = eventData;
    }

    void setEventId(long eventId) {
        this.eventId = eventId;
    }

    BaseEvent getEventData() {
        return eventData;
    }

    int getTimestamp() {
        return timestamp;
    }

    long getEventId() {
        return eventId;
    }

    public int getSentCount() {
        return sentCount;
    }

    public void setSentCount(int sentCount) {
        this.sentCount = sentCount;
    }

    String getEventName() {
        return eventName;
    }
}
