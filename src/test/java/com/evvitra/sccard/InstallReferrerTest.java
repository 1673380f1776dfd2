/*
 * Tests install-referrer tracking with the real InstallReferrerClient. Robolectric's package
 * manager is given a Play Store package whose referrer service is a stub written in the test. The
 * stub counts its queries and answers with the current referrer field, so tests can switch between
 * an empty and a real referrer. Before each test, the tracker's static flags and Umeng's event
 * list are reset, and the Permissions callback is set to collect each referrer handed on. A lost
 * service is simulated by calling onServiceDisconnected on the latest connection, which drives the
 * tracker's reconnect timing.
 */
package com.evvitra.sccard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.helper.PrefStore;
import permission.Permissions;

/** Install referrer through the real InstallReferrerClient, with a Play Store whose referrer service test code answers. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    /**
     * Used both as the stub's answer and as the value the tests expect to be stored and handed on.
     */
    private static final String REFERRER = "utm_source=google-play&utm_medium=organic";
    private static final ComponentName SERVICE = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    private final List<String> handedOn = new ArrayList<>();
    private String referrer = REFERRER;
    private int queries;
    private App app;

    @Before
    public void playStoreWithReferrerService() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo store = new PackageInfo();
        store.packageName = SERVICE.getPackageName();
        store.versionCode = 80837300;
        pm.installPackage(store);
        pm.addServiceIfNotPresent(SERVICE);
        pm.addIntentFilterForService(SERVICE, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device: only a lost service calls it
        // Any bind to SERVICE connects to this stub. attachInterface lets the client get the stub
        // itself back instead of a remote proxy.
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, new IGetInstallReferrerService.Stub() {
            {
                attachInterface(this, IGetInstallReferrerService.class.getName());
            }

            @Override
            public Bundle c(Bundle request) {
                // Counting each query lets the tests tell reconnects apart.
                queries++;
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                // With no referrer, the click time is 0.
                details.putLong("referrer_click_timestamp_seconds", referrer.isEmpty() ? 0 : 1700000000L);
                return details;
            }
        });
        // The tracker keeps this state statically, so a referrer handled in an earlier test would
        // otherwise stop this one.
        InstallReferrerTracker.referrerHandled = false;
        InstallReferrerTracker.retryCount = 0;
        MobclickAgent.events.clear();
        Permissions.setCallback(handedOn::add);
    }

    @Test
    public void appStartStoresTracksAndHandsOnTheReferrerOnce() {
        // App start connects the tracker; idling runs the bind and the query.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(REFERRER), handedOn);
        assertEquals(REFERRER, PrefStore.getString(app, "", "")); // its key is a hidden string: "" here
        assertEquals(1, MobclickAgent.events.size());
        assertNotNull(MobclickAgent.events.get(0).params);

        // A second connect queries again, making 2 queries, but nothing new is handed on once the
        // referrer was handled.
        InstallReferrerTracker.getInstance().connect(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, queries);
        assertEquals(1, handedOn.size());
    }

    @Test
    public void lostServiceReconnectsAtOnceUntilTheReferrerCameThenEveryThreeMinutesUpTo120() {
        // An empty referrer is neither handed on nor marked handled.
        referrer = "";
        InstallReferrerTracker.getInstance().connect(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handedOn.isEmpty());

        referrer = REFERRER;
        // While no referrer has arrived, a lost service reconnects at once. The second query
        // returns the referrer and it is handed on.
        loseService();
        assertEquals(List.of(REFERRER), handedOn);
        assertEquals(2, queries);

        // Once the referrer has arrived, a reconnect waits three minutes: still 2 queries at 179
        // s, the third at 180 s.
        loseService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertEquals(2, queries);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, queries);

        // With 119 retries already counted, a lost service brings no query within three minutes,
        // so 120 is the cap.
        InstallReferrerTracker.retryCount = 119;
        loseService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(3, queries);
    }

    private void loseService() {
        // The tracker's latest connection is taken from the end of Robolectric's list of unbound
        // connections. Its onServiceDisconnected is called by hand, since this shadow was told not
        // to call it on unbind.
        List<ServiceConnection> connections = shadowOf(app).getUnboundServiceConnections();
        connections.get(connections.size() - 1).onServiceDisconnected(SERVICE);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
