package app.events;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** An event with named parameters: {"name", "params": {...}}; a null map sends no params. */
public class MapEvent extends BaseEvent {
    private final Map<String, Object> params;

    public MapEvent(String name, Map<String, Object> params) {
        super(name);
        this.params = params;
    }

    @Override
    void putFields(JSONObject json) throws JSONException {
        if (params != null) {
            json.put("params", new JSONObject(params));
        }
    }
}
