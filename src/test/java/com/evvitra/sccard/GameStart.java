package com.evvitra.sccard;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README "Start"; not named *Test, so the test run leaves it out):
 * {@code mvn -B -ntp test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false}.
 * Robolectric creates App (its onCreate starts the SDK and install-referrer tracking); this launches
 * UnityPlayerActivity, plays a short session as the game would and prints what the game receives:
 * each UnitySendMessage the Unity stand-in gets (hidden game-object and method names print as "").
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private int printed;

    @Test
    public void session() {
        System.out.println("App started: " + RuntimeEnvironment.getApplication().getClass().getName());
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class);
        step("launch UnityPlayerActivity", controller::setup);
        UnityPlayerActivity game = controller.get();
        System.out.println("  game asks: ver " + game.sccard_ver() + ", lang " + game.sccard_lang() + ", app "
                + game.sccard_getAppName() + ", sdk " + game.sccard_sdk_int() + ", buildType " + game.sccard_buildType());
        step("network change", () -> game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        step("sccard_sendUID(player-1)", () -> game.sccard_sendUID("player-1"));
        step("sccard_showVideoAd(daily_bonus)", () -> game.sccard_showVideoAd("daily_bonus"));
        step("sccard_facebookLogin()", game::sccard_facebookLogin);
        step("sccard_hideSplashPage()", game::sccard_hideSplashPage);
        step("pause", controller::pause);
        step("resume", controller::resume);
        step("destroy", () -> controller.pause().stop().destroy());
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
