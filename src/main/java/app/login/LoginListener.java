package app.login;

import org.json.JSONObject;

/** What a sign-in through LoginManager ends in: success (with its token and user id) or an error, and the user's profile. */
public interface LoginListener {
    void onSuccess(String token, String userId);

    void onError(String error, String token);

    void onUserInfo(JSONObject userInfo);
}
