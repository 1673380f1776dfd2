/*
 * Tests OfferwallHub against the IronSource and Tapjoy SDK classes, reading BaseOfferwall's
 * private showPending and stateChanges by reflection. A wall is built only when its key in
 * ShareConstants is set; those keys are static, so they are reset after each test.
 */
package ads.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.evvitra.sccard.App;
import com.evvitra.sccard.ShareConstants;
import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.Tapjoy;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import base.BaseOfferwall;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void clearKeys() {
        ShareConstants.valueI = "";
        ShareConstants.valueK = "";
    }

    /**
     * Reads a private field declared on the given class, which is why the inherited fields are
     * looked up on BaseOfferwall rather than on the concrete wall class.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** "pending changes": whether a show waits for its wall, and how many state changes were noticed. */
    private static String state(BaseOfferwall wall) throws Exception {
        return field(wall, BaseOfferwall.class, "showPending") + " " + field(wall, BaseOfferwall.class, "stateChanges");
    }

    @Test
    public void theHubConnectsEachKeyedWallWithTheUidAndShowsItOnceAvailable() throws Exception {
        App.UID = "player-9";
        ShareConstants.valueI = "is-key";
        ShareConstants.valueK = "tj-key";
        OfferwallHub hub = new OfferwallHub(activity);
        BaseOfferwall ironSource = (BaseOfferwall) field(hub, OfferwallHub.class, "ironSourceOffer");
        BaseOfferwall tapjoy = (BaseOfferwall) field(hub, OfferwallHub.class, "tapjoyOffer");
        hub.init();
        hub.showIronSourceOffers();
        hub.showTapjoyOffers();
        ShadowLooper.idleMainLooper();
        // not yet available / connected when asked: nothing was shown
        assertEquals("false 0 false 0", state(ironSource) + " " + state(tapjoy));
        // init passes the app's UID and each wall's key to its SDK; Tapjoy's connect flags carry
        // the UID under the empty key.
        assertEquals("player-9 is-key player-9 tj-key", IronSource.userId + " " + IronSource.appKey + " "
                + Tapjoy.connectFlags.get("") + " " + Tapjoy.sdkKey);

        // Now that both walls are available, each show marks its wall pending ("true 0") until the
        // main looper delivers the SDK's callbacks.
        hub.showIronSourceOffers();
        hub.showTapjoyOffers();
        assertEquals("true 0 true 0", state(ironSource) + " " + state(tapjoy));
        assertEquals("player-9", Tapjoy.userId);
        ShadowLooper.idleMainLooper();
        // IronSource: opened, closed; Tapjoy: its content request answered
        assertEquals("false 2 false 1", state(ironSource) + " " + state(tapjoy));
    }

    @Test
    public void aWallWithoutItsKeyIsNotCreated() throws Exception {
        // Only the Tapjoy key is set, so the IronSource wall field stays null while the Tapjoy
        // wall is built.
        ShareConstants.valueK = "tj-key";
        OfferwallHub hub = new OfferwallHub(activity);
        assertNull(field(hub, OfferwallHub.class, "ironSourceOffer"));
        assertNotNull(field(hub, OfferwallHub.class, "tapjoyOffer"));
    }
}
