/*
 * Holds one ad event's nine fields, fixed when it is built, and adds each under a key of the same
 * name to the JSON that BaseEvent.toJson starts with the event name.
 */
package app.events;

import org.json.JSONException;
import org.json.JSONObject;

/** An ad event (load, show, click, revenue ...) with its network, unit and value. */
public class AdEvent extends BaseEvent {
    private final String adSource;
    private final String adFormat;
    private final String adUnitId;
    private final String adUnitName;
    private final String event;
    private final double adValue;
    private final String value;
    private final String ecpmType;
    private final String network;

    public AdEvent(String adSource, String adFormat, String adUnitId, String adUnitName, String event,
                   double adValue, String name, String value, String ecpmType, String network) {
        super(name);
        this.adSource = adSource;
        this.adFormat = adFormat;
        this.adUnitId = adUnitId;
        this.adUnitName = adUnitName;
        this.event = event;
        this.adValue = adValue;
        this.value = value;
        this.ecpmType = ecpmType;
        this.network = network;
    }

    @Override
    void putFields(JSONObject json) throws JSONException {
        // org.json's put drops a key whose value is null instead of writing null, so any field not
        // given is absent from the JSON.
        json.put("adSource", adSource);
        json.put("adFormat", adFormat);
        json.put("adUnitId", adUnitId);
        json.put("adUnitName", adUnitName);
        json.put("event", event);
        // A NaN or infinite adValue makes put throw JSONException; toJson catches it, so this key
        // and every key after it are missing.
        json.put("adValue", adValue);
        json.put("value", value);
        json.put("ecpmType", ecpmType);
        json.put("network", network);
    }
}
