/*
 * Sends one value of any type under "value" beside the event name; a null value leaves the key
 * out, since org.json's put removes it.
 */
package app.events;

import org.json.JSONException;
import org.json.JSONObject;

/** An event with one value: {"name", "value"}. */
public class ValueEvent extends BaseEvent {
    private final Object value;

    public ValueEvent(String name, Object value) {
        super(name);
        this.value = value;
    }

    @Override
    void putFields(JSONObject json) throws JSONException {
        json.put("value", value);
    }
}
