package app.events;

import org.json.JSONException;
import org.json.JSONObject;

/** An event whose parameters come as JSON: {"name", "params": {...}}. */
public class JsonEvent extends BaseEvent {
    private final JSONObject params;

    public JsonEvent(String name, JSONObject params) {
        super(name);
        this.params = params;
    }

    @Override
    void putFields(JSONObject json) throws JSONException {
        json.put("params", params);
    }
}
