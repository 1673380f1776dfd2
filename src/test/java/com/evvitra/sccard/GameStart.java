package com.evvitra.sccard;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.analytics.ReportKeys;
import app.analytics.ReportUtils;
import reportserver.ReportServer;

/**
 * The start (README "Start"; not named *Test, so the test run leaves it out):
 * {@code mvn -B -ntp test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false}.
 * Robolectric creates App (its onCreate starts the SDK and install-referrer tracking); this starts the
 * report-server stand-in and points the setting ReportKeys.WSS_URL_PREF at it, launches UnityPlayerActivity,
 * plays a short session as the game would and prints what the game receives: each UnitySendMessage the Unity
 * stand-in gets (hidden game-object and method names print as ""); at the end, the events the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private int printed;

    @Test
    public void session() throws Exception {
        try (ReportServer server = new ReportServer()) {
            ReportUtils.putString(RuntimeEnvironment.getApplication(), ReportKeys.WSS_URL_PREF, server.wsUrl());
            System.out.println("App started: " + RuntimeEnvironment.getApplication().getClass().getName()
                    + "; report server (ReportKeys.WSS_URL_PREF) at " + server.wsUrl());
            ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class);
            step("launch UnityPlayerActivity", controller::setup);
            UnityPlayerActivity game = controller.get();
            System.out.println("  game asks: ver " + game.sccard_ver() + ", lang " + game.sccard_lang() + ", app "
                    + game.sccard_getAppName() + ", sdk " + game.sccard_sdk_int() + ", buildType " + game.sccard_buildType());
            step("network change", () -> game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
            step("sccard_onLoginSuccess(facebook, player-1)", () -> game.sccard_onLoginSuccess("facebook", "player-1"));
            step("sccard_sendUID(player-1)", () -> game.sccard_sendUID("player-1"));
            step("sccard_logNormal(level, 5)", () -> game.sccard_logNormal("level", "5"));
            step("sccard_logNormalForJson(shop, {\"item\":\"sword\"})", () -> game.sccard_logNormalForJson("shop", "{\"item\":\"sword\"}"));
            step("sccard_logUserEvent(coins, 100)", () -> game.sccard_logUserEvent("coins", 100));
            step("sccard_logUserStatus(vip, gold)", () -> game.sccard_logUserStatus("vip", "gold"));
            step("sccard_showVideoAd(daily_bonus)", () -> game.sccard_showVideoAd("daily_bonus"));
            step("sccard_facebookLogin()", game::sccard_facebookLogin);
            step("sccard_hideSplashPage()", game::sccard_hideSplashPage);
            step("a minute passes", () -> ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS));
            step("pause", controller::pause);
            step("resume", controller::resume);
            step("destroy", () -> controller.pause().stop().destroy());
            System.out.println("report server received (uid, id, type, data):");
            for (JSONObject event; (event = server.received.poll(5, TimeUnit.SECONDS)) != null; ) {
                System.out.println("  " + event.get("uid") + ", " + event.get("id") + ", " + event.opt("type") + ", " + event.opt("data"));
            }
        }
    }

    /** Runs one step, lets a second pass, then prints the messages the game got meanwhile. */
    private void step(String what, Runnable action) {
        System.out.println("> " + what);
        action.run();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        synchronized (UnityPlayer.messages) {
            for (; printed < UnityPlayer.messages.size(); printed++) {
                String[] m = UnityPlayer.messages.get(printed);
                System.out.println("  game <- UnitySendMessage(\"" + m[0] + "\", \"" + m[1] + "\", \"" + m[2] + "\")");
            }
        }
    }
}
