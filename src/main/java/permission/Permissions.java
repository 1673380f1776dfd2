package permission;

import android.app.Activity;

import com.evvitra.sccard.App;
import com.google.gson.Gson;

import listener.PermissionCallback;

/**
 * The launcher Activity that the bridge acts on, the Gson it parses the game's requests with, and the
 * callback that hands the install referrer on to the game.
 */
public class Permissions {
    public static Activity context;
    public static final Gson gson = App.getGson();
    public static PermissionCallback referrerCallback;

    public static void setCallback(PermissionCallback callback) {
        referrerCallback = callback;
    }

    /** Keeps the Activity for the bridge. The manifest asks for no runtime (dangerous) permission. */
    public static void request(Activity activity) {
        context = activity;
    }
}
