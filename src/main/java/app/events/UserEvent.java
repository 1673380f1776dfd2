package app.events;

/** A user event with a count or amount. */
public class UserEvent extends ValueEvent {
    public UserEvent(String name, int value) {
        super(name, value);
    }
}
