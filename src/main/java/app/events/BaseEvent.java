package app.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reported event. The reporters send toJson() as the event's "data": its name plus the fields
 * of the subclass.
 */
public abstract class BaseEvent {
    private final String name;

    BaseEvent(String name) {
        this.name = name;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            putFields(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    abstract void putFields(JSONObject json) throws JSONException;
}
