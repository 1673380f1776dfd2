/*
 * Tests the launcher activity's methods that the game calls, under Robolectric, reading the calls
 * recorded by the Unity player and the analytics, ad and offerwall classes. Before each test,
 * process-wide flags and recorded lists are cleared, App.onCreate runs again, and the activity is
 * launched and idled. Afterwards the activity is destroyed unless the test already did so, and
 * static ids and library state are cleared. Helpers drain the UnitySendMessage arguments, Umeng's
 * events and the activities started, so each assertion sees only what happened since the last
 * drain. Report events reach the base class's server and are read back with next.
 */
package com.evvitra.sccard;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.Tapjoy;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.analytics.AppInfo;
import app.analytics.ReportKeys;
import app.analytics.ReportUtils;
import app.analytics.ReportingTest;
import app.helper.PrefStore;
import app.login.LoginManager;
import base.BaseOfferwall;
import crypto.CipherManager;

/** The launcher Activity as the game drives it. Hidden strings are "" (every store key, extra and event name). */
public class UnityPlayerActivityTest extends ReportingTest {
    /**
     * Drives the lifecycle; tests pause, resume or destroy through it.
     */
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;
    private UnityPlayer player;

    @Before
    public void launch() throws Exception {
        field(NativeBridge.class, "cachedFlag").set(null, null); // a fresh process
        // Static, so reset here to stop an earlier test's share from carrying over.
        field(ShareHelper.class, "shareAllowed").set(null, false);
        app.onCreate(); // App's start again: ReportingTest dropped the tracker it made
        MobclickAgent.events.clear();
        UnityPlayer.messages.clear();
        // setup runs create, start and resume, so the launch's events are recorded before any test
        // looks at them.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        player = activity.mUnityPlayer;
        idle();
    }

    @After
    public void reset() throws Exception {
        // Only a live activity is torn down, since some tests destroy it themselves.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // These are static and would otherwise leak into the next test.
        UnityPlayerActivity.directorInitSuccess = false;
        ShareConstants.valueI = ShareConstants.valueK = App.UID = App.INVITE_CODE = "";
        field(Adjust.class, "attribution").set(null, null);
        field(IronSource.class, "offerwallAvailable").set(null, false);
        field(Tapjoy.class, "connected").set(null, false);
    }

    /** The arguments of the messages the game has received since the last call. */
    private static List<String> sent() {
        List<String> args = new ArrayList<>();
        // The list is read and cleared while its lock is held, so no message added between the two
        // steps is lost. Only each message's third field, the argument, is kept.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.forEach(message -> args.add(message[2]));
            UnityPlayer.messages.clear();
        }
        return args;
    }

    /** Umeng's events as id, /label, params, =value. */
    private static List<String> umeng() {
        List<String> got = new ArrayList<>();
        for (MobclickAgent.Event e : MobclickAgent.events) {
            // For example, an event with params prints as buy{sku=coins}, one with a label as
            // level/3, and one with a value as gems=40.
            got.add(e.id + (e.label == null ? "" : "/" + e.label) + (e.params == null ? "" : e.params) + (e.value == null ? "" : "=" + e.value));
        }
        MobclickAgent.events.clear();
        return got;
    }

    private boolean receiverRegistered() {
        // True while a NetworkChangedReceiver is registered with the application.
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof NetworkChangedReceiver);
    }

    /** The data (or, without data, the component) of each activity started since the last call, in order. */
    private List<String> started() throws Exception {
        // Idling first lets posted starts happen before they are collected.
        idle();
        List<String> got = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Robolectric returns the most recent start first, so each one is inserted at the
            // front to restore launch order.
            got.add(0, i.getData() != null ? i.getDataString() : i.getComponent().flattenToShortString());
        }
        return got;
    }

    private void install(String packageName) {
        // A package with only its name is enough for it to count as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void launchShowsTheSplashOverThePlayerForTenSecondsAndLifecycleReachesThePlayerAndTheGame() throws Exception {
        // launcher page, first launch's page, OS arch labelled with the model, resume, first launch's resume
        assertEquals(Arrays.asList("", "", "/robolectric", "", "new_user_onResume"), umeng());
        // The player is the first child of the content view and holds the splash as its own first
        // child, built from the two launcher drawables.
        assertSame(player, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        ViewGroup splash = (ViewGroup) player.getChildAt(0);
        assertEquals(R.drawable.sccard_launcher_bg, shadowOf(splash.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.sccard_launcher_ic, shadowOf(splash.getChildAt(1).getBackground()).getCreatedFromResId());
        // The splash is still there at 9 s and gone by 10.5 s.
        ShadowLooper.idleMainLooper(9, SECONDS);
        assertEquals(1, player.getChildCount());
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        assertEquals(0, player.getChildCount());

        // the game hears the resume and each network change
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(Arrays.asList("", "0", "false"), sent()); // resume, owned purchases queried at start, network
        // Back, low memory and the lifecycle are forwarded to the player, whose call log lists
        // them in order.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onLowMemory();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("resume", "injectEvent KeyEvent", "lowMemory", "pause", "destroy"), player.calls);
        // The teardown sends the game two more messages, and destroy unregisters the network
        // receiver.
        assertEquals(Arrays.asList("", ""), sent());
        assertFalse(receiverRegistered());
    }

    @Test
    public void aLaterLaunchHasNoFirstLaunchEventsAndTheGameCanHideTheSplashEarly() throws Exception {
        field(NativeBridge.class, "cachedFlag").set(null, null); // the next process
        // Discards the events of the launch made in launch().
        umeng();
        ActivityController<UnityPlayerActivity> next = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity later = next.get();
        // Three events instead of five: neither the first launch's page nor new_user_onResume.
        assertEquals(Arrays.asList("", "/robolectric", ""), umeng());
        later.sccard_hideSplashPage();
        // Hiding early removes the splash within 600 ms instead of ten seconds.
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        assertEquals(0, later.mUnityPlayer.getChildCount());
        next.pause().stop().destroy();
    }

    @Test
    public void theGamesQueriesAnswerFromTheDeviceAndTheStores() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "", "a1b2"); // the id's setting name is hidden
        PrefStore.putString(app, "", "stored");
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.adid = "adid-1";
        Adjust.attributionReceived(attribution);
        install("com.chat");
        // idfa, build type, lang, aid, ver, ver_code, cfc ("" hidden), ids (both keys hidden: the aid wins), hash (the store), os_ver
        assertEquals("stored 3 en_US a1b2 1.0 2  {\"\":\"a1b2\"} stored 15", String.join(" ", activity.sccard_idfa(),
                "" + activity.sccard_buildType(), activity.sccard_lang(), activity.sccard_aid(), activity.sccard_ver(),
                "" + activity.sccard_ver_code(), activity.sccard_cfc(), activity.sccard_ids(), activity.sccard_hash(),
                activity.sccard_os_ver()));
        // the reports' version code is the manifest's
        assertEquals(activity.sccard_ver_code(), AppInfo.getVersionCode(app));
        // nothing stored: the hash is made from the android id (its digest's name is hidden: the id's own hex)
        PrefStore.putString(app, "", "");
        // With nothing stored, the hash is derived from the android id.
        assertEquals("2", activity.sccard_hash());
        // isNetworkAvailable asks the hidden service ("": none); isRoot: Build.TAGS contains the hidden ""
        assertEquals("false US SC Card false robolectric unknown robolectric 35  true true false", String.join(" ",
                "" + activity.sccard_debug(), activity.sccard_getCountry(), activity.sccard_getAppName(),
                "" + activity.sccard_isNetworkAvailable(), activity.sccard_dev_fac(), activity.sccard_network(),
                activity.sccard_dev_model(), "" + activity.sccard_sdk_int(), activity.sccard_pg(), "" + activity.sccard_isRoot(),
                "" + activity.sccard_checkAppInstalled("com.chat"), "" + activity.sccard_checkAppInstalled("com.none")));
        // umid is the device's utdid from UTDevice.
        assertEquals(UTDevice.getUtdid(app), activity.sccard_umid());
        // the APK's zip comment and the host's interfaces differ by machine: they answer without failing
        activity.sccard_channel();
        activity.sccard_isVPN();
    }

    @Test
    public void deviceNamesAreAsciiTheNetworkIsNamedByTypeAndAProxyIsSeen() {
        // Non-ASCII letters become spaces and the ends are trimmed: " Sönic " gives "S nic" and
        // "Xé1" gives "X 1".
        ShadowBuild.setManufacturer(" S\u00f6nic ");
        ShadowBuild.setModel("X\u00e91");
        assertEquals("S nic X 1", activity.sccard_dev_fac() + " " + activity.sccard_dev_model());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A Wi-Fi network is named "wifi". A mobile network is named by its extra info, made ASCII
        // and trimmed, so "lteé" gives "lte". No active network gives "unknown".
        assertEquals("wifi", activity.sccard_network());
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("lte\u00e9");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertEquals("lte", activity.sccard_network());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unknown", activity.sccard_network());
        // Proxy detection reads the https.proxyHost system property. Clearing it in finally keeps
        // later tests free of a proxy.
        assertFalse(activity.sccard_isProxy());
        System.setProperty("https.proxyHost", "localhost");
        try {
            assertTrue(activity.sccard_isProxy());
        } finally {
            System.clearProperty("https.proxyHost");
        }
    }

    @Test
    public void aShareIsOfferedToAnyAppAndToastsShow() throws Exception {
        // Even with a package named, the share goes through a chooser titled with the app name,
        // whose inner intent carries the text.
        activity.sccard_share("{\"packageName\":\"com.chat\",\"text\":\"join me\"}");
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("SC Card", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertEquals("join me", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(""));
        activity.sccard_toast("saved");
        // The toast is posted, so the looper has to run before it shows.
        idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGameHearsAShareReturnOnlyOnAResumeFromThreeAndAHalfSecondsAfterIt() throws Exception {
        // Discards earlier messages so only the resumes below count.
        sent();
        activity.sccard_share("{\"text\":\"join me\"}");
        idle();
        controller.pause().resume();
        // A resume 3499 ms after the share reports nothing; at 3500 ms the resume sends its usual
        // messages and then true.
        ShadowLooper.idleMainLooper(3499, MILLISECONDS);
        controller.pause().resume();
        assertFalse(sent().contains("true"));
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        controller.pause().resume();
        assertEquals(Arrays.asList("", "", "true"), sent());
    }

    @Test
    public void theGameOpensPagesTheStoreAndTheFeedbackMail() throws Exception {
        activity.sccard_openWebPage("https://example.com/news");
        activity.sccard_updateApp("https://example.com/app.apk");
        activity.sccard_rateStar();
        activity.sccard_openAppInGooglePlay();
        activity.sccard_openAppInGooglePlayByPg("com.chat");
        // the store's page prefix and separators are hidden: a package's page names this app's short name
        assertEquals(Arrays.asList("https://example.com/news", "https://example.com/app.apk", "com.evvitra.sccard",
                "com.evvitra.sccard", "com.chatevvitra_sccard"), started());

        // no mail app: a (hidden) toast instead
        activity.sccard_feedback("dev-1");
        // Without an app that can take the mail, feedback starts nothing and shows one toast.
        assertEquals(Collections.emptyList(), started());
        assertEquals(1, ShadowToast.shownToastCount());
        // Registering a mail activity with a matching filter makes feedback start a chooser.
        ComponentName mail = new ComponentName("com.mail", "com.mail.Compose");
        IntentFilter filter = new IntentFilter(""); // the mail action and scheme are hidden
        filter.addDataScheme("");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        activity.sccard_onProfileSignIn("inv7");
        activity.sccard_feedback("dev-1");
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The body holds the app name and version, the invite code from the sign-in, the device,
        // SDK level, package, version and locale.
        assertEquals("SC Card 1.0Tell us what happened:\n\ninv7robolectric robolectric15com.evvitra.sccard1.0en_US\n\n",
                Uri.decode(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString()));
    }

    @Test
    public void openAppLaunchesAnInstalledAppElseItsUrlElseItsStorePage() throws Exception {
        ComponentName chat = new ComponentName("com.chat", "com.chat.Main");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, main);
        // The invite code set by the sign-in appears in store pages opened for other apps.
        activity.sccard_onProfileSignIn("inv7");
        for (String request : new String[]{"\"com.chat\",\"url\":\"https://x/chat\"", "\"com.none\"",
                "\"com.none\",\"url\":\"https://x/none\"", "\"com.evvitra.sccard\"", "\"com.evvitra.sccard\",\"url\":\"https://x/own\""}) {
            activity.sccard_openApp("{\"packageName\":" + request + "}");
        }
        // An installed app with a launcher activity is launched even when a url is given. An
        // uninstalled one opens its url if it has one, else its store page with the invite code.
        // This app's own package opens its store page, or its url when one is given.
        assertEquals(Arrays.asList("com.chat/.Main", "com.noneevvitra_sccardinv7", "https://x/none", "com.evvitra.sccard",
                "https://x/own"), started());
    }

    /** The offerwalls' network state changes (IronSource: opened, closed; Tapjoy: content answered). */
    private String wallStates() throws Exception {
        // Reflection reads each offerwall's private stateChanges counter from the activity's
        // offerwall hub.
        Object hub = field(UnityPlayerActivity.class, "mOfferWall").get(activity);
        return field(BaseOfferwall.class, "stateChanges").get(field(hub.getClass(), "ironSourceOffer").get(hub)) + " "
                + field(BaseOfferwall.class, "stateChanges").get(field(hub.getClass(), "tapjoyOffer").get(hub));
    }

    @Test
    public void aUidIsStoredReportedAndOpensTheOfferwalls() throws Exception {
        // Both keys are set so that the IronSource and Tapjoy offerwalls can start.
        ShareConstants.valueI = "is-key";
        ShareConstants.valueK = "tj-key";
        ReportUtils.putString(app, ReportKeys.WSS_URL_PREF, server.wsUrl()); // a login before named the report server
        // One uid reaches App.UID, the store, IronSource's user id and Tapjoy's connect flags.
        activity.sccard_sendUID("p42");
        idle();
        assertEquals("p42 p42 p42 p42", App.UID + " " + PrefStore.getString(app, "", "") + " " + IronSource.userId + " "
                + Tapjoy.connectFlags.get(""));
        // The uid is also reported in the app_game_launcher event.
        assertEquals("p42", next("app_game_launcher").getString("uid"));
        activity.sccard_openIronsource();
        activity.sccard_openTayjor();
        activity.sccard_openFyber();
        idle();
        // IronSource was opened and closed, so 2; Tapjoy's content was answered, so 1.
        assertEquals("2 1", wallStates());
        assertEquals("p42", Tapjoy.userId);
    }

    @Test
    public void theGamesAdsBillingAndLogsGoThroughTheBridge() throws Exception {
        ReportUtils.putString(app, ReportKeys.WSS_URL_PREF, server.wsUrl()); // the report server's setting
        activity.sccard_onLoginSuccess("facebook", "p7");
        idle();
        // The login's uid is reported and kept for later events.
        assertEquals("p7", next("app_game_launcher").getString("uid"));
        sent();
        // A video ad is preloaded for shop. Showing it and the banner sends the game the placement
        // three times, and the player then holds the splash and the banner.
        assertTrue(activity.sccard_isPreLoadVideoAdSuccess("shop"));
        activity.sccard_showVideoAd("shop");
        activity.sccard_showBannerAdView();
        idle();
        assertEquals(Arrays.asList("shop", "shop", "shop"), sent());
        assertEquals(2, player.getChildCount()); // the splash and the banner
        activity.sccard_hideBannerAdView();
        idle();
        assertEquals(1, player.getChildCount());
        // Once product details are queried, billing reports itself ready and the product's price
        // is known.
        activity.sccard_queryBillingProductDetails("{\"productIds\":[\"coins_100\"],\"productTypes\":[\"inapp\"]}");
        idle();
        assertEquals("true $0.99", activity.sccard_isBillingInitSuccess() + " " + activity.sccard_getBillingProductPrice("coins_100"));
        activity.sccard_setTrackEventTokenMap("{\"coins\":{\"\":\"tok-coins\"}}"); // the token's key is hidden
        activity.sccard_trackEventByEventKey("coins");
        assertEquals("tok-coins", Adjust.trackedEvents.get(0).eventToken);
        activity.sccard_logNormal("level", "5");
        // The log event is sent only after the batch delay of a minute, and it carries the uid
        // from the login.
        ShadowLooper.idleMainLooper(60, SECONDS);
        idle();
        JSONObject level = next("level");
        assertEquals("p7 5", level.getString("uid") + " " + level.getJSONObject("data").get("value"));
    }

    @Test
    public void umengEventsAndAnErrorReportedOnceUntilItChanges() throws Exception {
        umeng();
        activity.sccard_onEvent("shop");
        activity.sccard_onEvent("buy", Collections.singletonMap("sku", "coins"));
        activity.sccard_onEventParam("level", "3");
        activity.sccard_onEventValue("gems", 40);
        // Each sccard_onEvent variant maps to its own Umeng field, as the formats show.
        assertEquals(Arrays.asList("shop", "buy{sku=coins}", "level/3", "gems=40"), umeng());
        for (String error : new String[]{"boom", "boom", "bang", "boom"}) {
            activity.sccard_reportError(error);
        }
        // As with Umeng directly, only an error that differs from the last one is sent.
        assertEquals(Arrays.asList("boom", "bang", "boom"), MobclickAgent.errors);
        // a token map that doesn't parse leaves the last one
        activity.sccard_setTrackEventTokenMap("{\"coins\":{\"\":\"tok-1\"}}");
        activity.sccard_setTrackEventTokenMap("not json");
        activity.sccard_trackEventByEventKey("coins");
        assertEquals("tok-1", Adjust.trackedEvents.get(0).eventToken);
    }

    @Test
    public void stringsRoundTripThroughTheCipherWithAndWithoutATag() {
        String sealed = activity.sccard_encryptedString("coins", "1200", "u1");
        assertEquals("1200", activity.sccard_decryptedString("coins", sealed, "u1"));
        // Sealed with an empty tag, the string opens with a null tag.
        String plain = activity.sccard_encryptedString("coins", "1200", "");
        assertEquals("1200", activity.sccard_decryptedString("coins", plain, null));
    }

    @Test
    public void aWrongTagNoIvOrABrokenStringGiveEmptyAndTheKeyOutlivesTheProcess() throws Exception {
        String sealed = activity.sccard_encryptedString("coins", "1200", "u1");
        assertNotEquals(sealed, activity.sccard_encryptedString("coins", "1200", "u1")); // a fresh IV each time
        // A wrong tag gives "" instead of the plain text.
        assertEquals("", activity.sccard_decryptedString("coins", sealed, "u2"));
        assertEquals("1200u1", activity.sccard_decryptedString("coins", sealed, "")); // the tag's separator is hidden
        // An empty input gives "" without reporting an error.
        assertEquals("", activity.sccard_decryptedString("coins", "", "u1"));
        assertEquals(0, MobclickAgent.errors.size());
        // A string that was not sealed gives "" and reports one error that starts with the key
        // name.
        assertEquals("", activity.sccard_decryptedString("coins", "bm90IHNlYWxlZA==", ""));
        assertTrue(MobclickAgent.errors.get(0).startsWith("coins"));
        // Dropping the cipher singleton forces a new instance, and it still opens the old string,
        // so the key outlives the instance.
        field(CipherManager.class, "instance").set(null, null);
        assertEquals("1200", activity.sccard_decryptedString("coins", sealed, "u1"));
    }

    @Test
    public void vibrationAndASignInThatEndsInAnError() throws Exception {
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        activity.sccard_vibrate(200, 128);
        // The vibration starts off the main thread, so the test polls for up to 50 × 100 ms.
        for (int i = 0; i < 50 && shadowOf(vibrator).getMilliseconds() != 200; i++) {
            Thread.sleep(100);
        }
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        activity.sccard_virateCancel();
        idle();
        assertTrue(shadowOf(vibrator).isCancelled());
        sent();
        // Here the sign-in fails, and the game receives one JSON message about it.
        activity.sccard_facebookLogin();
        assertEquals(Arrays.asList("{\"\":\"\"}"), sent()); // ok false, error, token: hidden keys
        assertFalse(activity.sccard_firebaseIsLogin());
        PrefStore.putString(app, "", "tok");
        // Reading a stored token makes no new call on LoginManager.
        int loginCalls = LoginManager.getInstance().calls.size();
        assertEquals("tok", activity.sccard_getFirebaseToken());
        assertEquals(loginCalls, LoginManager.getInstance().calls.size()); // a read leaves the sign-in's callback alone
    }
}
