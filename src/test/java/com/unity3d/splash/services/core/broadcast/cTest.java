/*
 * Checks the receiver list that Robolectric records for the application after calls to c under
 * several names. It covers the same name used twice, a second name, removal of one name, and
 * removal of all names.
 */
package com.unity3d.splash.services.core.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.analytics.AppContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class cTest {

    @Test
    public void registersReplacesAndUnregistersNamedReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        // The application whose registered receivers are read below is handed to AppContext first.
        AppContext.setContext(app);
        c.c("none");

        // The test expects one BroadcastEventReceiver whose filter has both package actions and
        // the "package" data scheme.
        c.a("pkg", "package", new String[]{Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED});
        List<ShadowApplication.Wrapper> receivers = shadowOf(app).getRegisteredReceivers();
        assertEquals(1, receivers.size());
        ShadowApplication.Wrapper first = receivers.get(0);
        assertTrue(first.broadcastReceiver instanceof BroadcastEventReceiver);
        assertTrue(first.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED));
        assertTrue(first.intentFilter.hasAction(Intent.ACTION_PACKAGE_REMOVED));
        assertTrue(first.intentFilter.hasDataScheme("package"));

        // With the same name again, the test expects one receiver, a different instance from
        // before, with no data scheme when the scheme is null.
        c.a("pkg", null, new String[]{Intent.ACTION_SCREEN_ON});
        receivers = shadowOf(app).getRegisteredReceivers();
        assertEquals(1, receivers.size());
        assertNotSame(first.broadcastReceiver, receivers.get(0).broadcastReceiver);
        assertEquals(0, receivers.get(0).intentFilter.countDataSchemes());

        // After a second name is added and "pkg" is removed, only the screen-off receiver should
        // remain.
        c.a("screen", null, new String[]{Intent.ACTION_SCREEN_OFF});
        c.c("pkg");
        receivers = shadowOf(app).getRegisteredReceivers();
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0).intentFilter.hasAction(Intent.ACTION_SCREEN_OFF));

        c.a("pkg", null, new String[]{Intent.ACTION_SCREEN_ON});
        // After c.b() the list is expected to be empty, and a later registration should still add
        // a receiver; the final c.b() leaves none registered.
        c.b();
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
        c.a("again", null, new String[]{Intent.ACTION_SCREEN_ON});
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        c.b();
    }
}
