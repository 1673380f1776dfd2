package app.events;

/** A user status and its current value. */
public class StatusEvent extends ValueEvent {
    public StatusEvent(String name, String value) {
        super(name, value);
    }
}
