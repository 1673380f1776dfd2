package app.login;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook sign-in behind the game's login (no sign-in service here). No one is
 * ever signed in: a sign-in attempt (a listener handed to setListener) ends at once in the
 * listener's onError. The callback registrations and activity results it is handed are kept in
 * {@link #calls}, so a run or a test can read them.
 */
public class LoginManager {
    public static final String NO_SIGN_IN = "sign-in is not available";
    private static final LoginManager INSTANCE = new LoginManager();
    public final List<String> calls = new ArrayList<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void setListener(LoginListener listener) {
        if (listener != null) {
            listener.onError(NO_SIGN_IN, "");
        }
    }

    public void registerCallback() {
        calls.add("registerCallback");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public boolean isLoggedIn() {
        return false;
    }
}
