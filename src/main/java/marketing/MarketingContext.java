package marketing;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AppContext;

/**
 * The Adjust wrapper's context: the app context (app.analytics.AppContext under this name) and the
 * map from the game's event keys to Adjust event tokens.
 */
public class MarketingContext {
    private static Map<String, String> eventTokens = new HashMap<>();

    public static void init(Application application) {
        AppContext.setContext(application);
    }

    public static Context getGlobalAppContext() {
        return AppContext.getContext();
    }

    public static Map<String, String> getEventTokens() {
        return eventTokens;
    }

    public static void setEventTokens(Map<String, String> tokens) {
        eventTokens = tokens;
    }
}
