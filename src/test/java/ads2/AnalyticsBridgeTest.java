/*
 * Drives AnalyticsBridge as the game does, through App start, init with an Activity and a
 * UnityPlayer, and enable, then checks what reaches Adjust, AppsFlyer, Umeng, the billing store,
 * the login manager and the report server. Messages to the game are read from UnityPlayer.messages
 * by their third element, the argument. The shared statics (the bridge singleton,
 * directorInitSuccess, PaidStore, the message and call lists) are reset around each test so that
 * no test depends on another's leftovers.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.PaidStore;
import com.appsflyer.independent.AppsFlyerLib;
import com.evvitra.sccard.UnityPlayerActivity;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.analytics.ReportKeys;
import app.analytics.ReportUtils;
import app.analytics.ReportingTest;
import app.analytics.UserIdStore;
import app.billing.BillingListener;
import app.login.LoginManager;

/** The game's side of the SDK: App starts it, the activity hands AnalyticsBridge itself and the Unity player. */
public class AnalyticsBridgeTest extends ReportingTest {
    /**
     * The bridge is a process-wide singleton, so closeBridge's onDestroy is what lets the next
     * test init it again.
     */
    private final AnalyticsBridge bridge = AnalyticsBridge.getInstance();
    private Activity activity;
    private UnityPlayer player;

    @Before
    public void startApp() throws Exception {
        // App's start, again: ReportingTest has dropped the tracker that it made
        app.onCreate();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new UnityPlayer(activity, null);
        // Interstitials reach the game only while this flag is true, as the test that clears it
        // shows.
        UnityPlayerActivity.directorInitSuccess = true;
        UnityPlayer.messages.clear();
        LoginManager.getInstance().calls.clear();
    }

    @After
    public void closeBridge() {
        bridge.onDestroy(activity);
        UnityPlayerActivity.directorInitSuccess = false;
        PaidStore.reset();
    }

    /** What UnityPlayerActivity.onCreate does with the bridge. */
    private void startBridge() throws Exception {
        bridge.init(activity, player);
        bridge.enable();
        idle();
    }

    /** The arguments of the messages the game has been sent since the last call. */
    private static List<String> sent() {
        List<String> args = new ArrayList<>();
        // Copies and clears under the list's lock, so a message added by another thread is either
        // returned now or kept for the next call.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                args.add(message[2]);
            }
            UnityPlayer.messages.clear();
        }
        return args;
    }

    /** Events logged without flushing wait for ten more or for the minute's flush (the app is in the foreground). */
    private static void flushed() throws Exception {
        // Advances the main looper a full minute so that the periodic flush runs, then idle() lets
        // the send finish.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        idle();
    }

    /** The game's login (login type, uid) on the report server that the setting names. */
    private JSONObject loginAs(String uid) throws Exception {
        // Points the report-server preference at the test server's WebSocket URL before the login,
        // so the launcher event arrives with via "ws".
        ReportUtils.putString(app, ReportKeys.WSS_URL_PREF, server.wsUrl());
        bridge.onLoginSuccessWithId("facebook", uid);
        idle();
        return next("app_game_launcher");
    }

    @Test
    public void appStartsEventsUmengAdjustAndMediation() throws Exception {
        // App.onCreate has already configured Adjust for production and told AppsFlyer that the
        // mediation is MAX.
        assertEquals("production", Adjust.config.environment);
        assertEquals("MAX", AppsFlyerLib.getInstance().mediationSdk());
        ReportUtils.putString(app, ReportKeys.WSS_URL_PREF, server.wsUrl());
        bridge.onLoginSuccessWithId("facebook", "u1");
        idle();
        List<String> versions = new ArrayList<>();
        JSONObject event;
        // Collects one newbyear_lib_ver event per library until "pangle", the last one expected.
        do {
            event = next("newbyear_lib_ver");
            versions.add(event.getJSONObject("data").getJSONObject("params").getString("name"));
        } while (!versions.get(versions.size() - 1).equals("pangle"));
        // The library-version events are sent under the login's uid, u1, over the socket.
        assertEquals("u1 ws", event.getString("uid") + " " + event.getString("via"));
        assertEquals(Arrays.asList("core", "publish", "marketing_adjust", "adjust", "mediation_max", "max", "facebook",
                "applovin", "mintegral", "iron_source", "unity", "vungle", "adcolony", "fyber", "tapjoy", "chartboost",
                "inmobi", "pangle"), versions);
    }

    /** The method names are hidden (""), so the game's messages are told apart by their argument and order. */
    @Test
    public void adsShowByPlacementAndTheGameHearsTheirCallbacks() throws Exception {
        startBridge();
        sent(); // the owned purchases' result at start
        MobclickAgent.events.clear();
        assertTrue(bridge.isRewardedVideoReady("shop"));
        bridge.showRewardedVideo("shop");
        idle();
        // shown, rewarded, closed
        assertEquals(Arrays.asList("shop", "shop", "shop"), sent());
        assertTrue(bridge.isInterstitialReady("menu"));
        bridge.showInterstitial("menu");
        idle();
        // closed, with no argument
        assertEquals(Arrays.asList(""), sent());
        bridge.showBanner();
        idle();
        // Showing adds the banner view to the Unity player and hiding removes it, so the child
        // count goes from 1 to 0.
        assertEquals(1, player.getChildCount());
        bridge.hideBanner();
        assertEquals(0, player.getChildCount());
        // AdManager tracks each ad shown (rewarded, interstitial, banner) under its hidden name
        int tracked = 0;
        for (MobclickAgent.Event event : MobclickAgent.events) {
            tracked += event.id.isEmpty() ? 1 : 0;
        }
        assertEquals(3, tracked);
    }

    @Test
    public void theGameHearsNothingBeforeEnableNorInterstitialsBeforeItsDirectorIsUp() throws Exception {
        // Switches the private enabled flag off by reflection, so that init alone leaves the
        // bridge disabled.
        field(AnalyticsBridge.class, "enabled").set(bridge, false);
        UnityPlayerActivity.directorInitSuccess = false;
        bridge.init(activity, player);
        idle();
        bridge.showRewardedVideo("shop");
        bridge.showInterstitial("menu");
        idle();
        // Before enable nothing reaches the game; after it the rewarded video sends its three
        // messages, while the interstitial, with the director flag false, sends none.
        assertEquals(0, sent().size());
        bridge.enable();
        bridge.showRewardedVideo("shop");
        bridge.showInterstitial("menu");
        idle();
        assertEquals(Arrays.asList("shop", "shop", "shop"), sent());
    }

    @Test
    public void billingPricesThenAPaidPurchaseReachTheGame() throws Exception {
        startBridge();
        assertEquals(Arrays.asList("0"), sent()); // owned purchases queried at start: none
        assertTrue(bridge.isBillingInitSuccess());
        assertFalse(bridge.isBillingTestPackName(app));
        // Product ids pair with their types by index, so coins_100 is queried as inapp and
        // subs_vip_month as subs.
        bridge.queryProductDetails(new String[]{"coins_100", "subs_vip_month"}, new String[]{"inapp", "subs"});
        idle();
        assertEquals("$0.99 $1.99 0.99 USD $4.99", bridge.getProductPrice("coins_100") + " "
                + bridge.getProductOriginalPrice("coins_100") + " " + bridge.getBillingPriceAmount("coins_100") + " "
                + bridge.getBillingPriceCurrencyCode("coins_100") + " " + bridge.getProductPrice("subs_vip_month"));
        // Makes the store pay, so the following billing flows complete as purchases instead of
        // ending canceled with code 1.
        PaidStore.pay();
        bridge.launchBillingFlow("coins_100");
        bridge.launchBillingFlow("subs_vip_month");
        idle();
        // purchases result (code), item bought (hidden keys: only the package stays), subscription (order id)
        List<String> got = sent();
        assertEquals(Arrays.asList("0", "0", "{\"\":\"com.evvitra.sccard\"}"), got.subList(0, 3));
        // The fourth and last message is the subscription's order id, which starts with "GPA.".
        assertTrue(got.get(3).startsWith("GPA.") && got.size() == 4);

        // the history gives back the subscription; the consumed item is not bought again
        bridge.queryPurchaseHistory();
        idle();
        assertEquals(Arrays.asList("0", "0", got.get(3)), sent());

        // the next start: the store still holds the subscription, and the game hears it
        bridge.onDestroy(activity);
        // onDestroy followed by startBridge acts as a restart; PaidStore keeps the subscription
        // because it is reset only in closeBridge.
        startBridge();
        assertEquals(Arrays.asList("0", got.get(3)), sent());
    }

    @Test
    public void theUnpaidStoreSellsNothingAndUnqueriedProductsHaveNoPrice() throws Exception {
        startBridge();
        sent(); // the owned purchases' result at start
        bridge.launchBillingFlow("coins_100");
        idle();
        // Before any details query the product has amount 0.0 and an empty price and currency,
        // giving "0.0" followed by two spaces, and launching its flow sends the game nothing.
        assertEquals("0.0  ", bridge.getBillingPriceAmount("coins_100") + " " + bridge.getProductPrice("coins_100")
                + " " + bridge.getBillingPriceCurrencyCode("coins_100"));
        assertEquals(0, sent().size());
        bridge.queryProductDetails(new String[]{"coins_100"}, new String[]{"inapp"});
        idle();
        bridge.launchBillingFlow("coins_100");
        idle();
        // user canceled, nothing bought
        assertEquals(Arrays.asList("1"), sent());
    }

    @Test
    public void itemDetailsFinishOnceEveryTypeHasAnswered() throws Exception {
        startBridge();
        List<String> heard = new ArrayList<>();
        // Registers a listener on AppsFlyerLib; only the item-details callback records anything.
        AppsFlyerLib.getInstance().setBillingListener(new BillingListener() {
            public void onBillingQueryItemDetailsFinished() {
                heard.add("finished " + bridge.getProductPrice("coins_100") + " " + bridge.getProductPrice("subs_vip_month"));
            }

            public void onBillingPurchasesResult(int num) {
            }

            public void onBillingIapPurchased(String orderId, String sku) {
            }

            public void onBillingSubscribePurchased(String orderId) {
            }
        });
        // Three ids, one of which ("gone") the store does not know; the listener still fires once,
        // after every type has answered, with both known prices already set.
        bridge.queryProductDetails(new String[]{"subs_vip_month", "coins_100", "gone"}, new String[]{"subs", "inapp", "inapp"});
        idle();
        assertEquals(Arrays.asList("finished $0.99 $4.99"), heard);
    }

    @Test
    public void gameLogsReachTheReportServerAndAdjust() throws Exception {
        loginAs("u4");
        Map<String, String> tokens = new HashMap<>();
        tokens.put("coins", "tok-coins");
        tokens.put("invite", "tok-invite");
        // Sets the map from game event keys to Adjust tokens, so logUserEvent("coins") and
        // trackEventByKey("invite") track tok-coins and then tok-invite.
        bridge.setTrackEventTokenMap(tokens);
        bridge.logNormal("level", "5");
        bridge.logJsonEvent("quest", "{\"step\":2}");
        bridge.logUserEvent("coins", 30);
        bridge.logUserStatus("music", "off");
        bridge.trackEventByKey("invite");
        flushed();
        // logNormal sends its value as the data's "value", while logJsonEvent sends the parsed
        // JSON as "params".
        assertEquals("NORMAL 5", typeAndData(next("level"), "value"));
        assertEquals("NORMAL {\"step\":2}", typeAndData(next("quest"), "params"));
        assertEquals("USER_EVENT 30", typeAndData(next("coins"), "value"));
        assertEquals("USER_STATUS off", typeAndData(next("music"), "value"));
        List<String> adjust = new ArrayList<>();
        for (AdjustEvent event : Adjust.trackedEvents) {
            adjust.add(event.eventToken);
        }
        // a user event is also tracked by its name
        assertEquals(Arrays.asList("tok-coins", "tok-invite"), adjust);
    }

    private static String typeAndData(JSONObject event, String field) throws Exception {
        return event.getString("type") + " " + event.getJSONObject("data").get(field);
    }

    @Test
    public void pauseResumeAndDestroyReachUmengAdjustAndBilling() throws Exception {
        startBridge();
        bridge.onResume(activity);
        assertTrue(Adjust.resumed);
        bridge.onPause(activity);
        assertFalse(Adjust.resumed);
        assertEquals(Arrays.asList("resume Activity", "pause Activity"), MobclickAgent.pages);
        bridge.onDestroy(activity);
        // onDestroy ends billing, so isBillingInitSuccess turns false.
        assertFalse(bridge.isBillingInitSuccess());
    }

    @Test
    public void loginsFeedTheSocketReporterAndASignInEndsInAnError() throws Exception {
        startBridge();
        sent();
        JSONObject launched = loginAs("u5");
        assertEquals("u5 ws", launched.getString("uid") + " " + launched.getString("via"));
        // the game's uid alone: the report server of the last login
        bridge.onLoginSuccess("u6");
        idle();
        bridge.logNormal("after", "1");
        flushed();
        // The later event carries u6, so onLoginSuccess changed the uid while keeping the server
        // of the last login.
        assertEquals("u6", next("after").getString("uid"));

        // no sign-in service here: the attempt ends in onError, which the game hears (hidden keys)
        bridge.setCallback(null);
        assertEquals(Arrays.asList("{\"\":\"\"}"), sent());
        assertFalse(bridge.isReady());
        // The login manager records the forwarded result as "onActivityResult 64206 -1", RESULT_OK
        // being -1; its calls list was cleared in startApp.
        bridge.onActivityResult(64206, Activity.RESULT_OK, null);
        bridge.dispose();
        assertEquals(Arrays.asList("onActivityResult 64206 -1", "registerCallback"), LoginManager.getInstance().calls);
    }

    @Test
    public void aUidBeforeAnyLoginHasNoServerToLogInTo() throws Exception {
        // With no server stored by an earlier login, the uid is not kept, and UserIdStore stays
        // empty.
        bridge.onLoginSuccess("u7");
        idle();
        assertEquals("", UserIdStore.getUid());
    }
}
