/*
 * Checks AdEvents.mapNetworkName against a flat array of name and key pairs: each listed network
 * display name maps to its lowercase key, and any unlisted name comes back unchanged.
 */
package ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {

    @Test
    public void eachListedNetworkMapsToItsKeyAndAnyOtherNamePassesUnchanged() {
        // Even indexes hold inputs and odd ones the expected outputs; the tail shows that matching
        // is case-sensitive ("APPLOVIN" stays as it is) and that Ogury's name only maps with its
        // thin spaces (U+2009).
        String[] pairs = {"Facebook", "facebook", "Google AdMob", "admob", "Google Ad Manager", "ad_manager",
                "AdColony", "adcolony", "AppLovin", "applovin", "Chartboost", "chartboost", "Fyber Marketplace", "fyber",
                "HyprMX", "hyprmx", "IronSource", "iron_source", "LINE", "line", "Maio", "maio", "Mintegral", "mintegral",
                "myTarget", "mytarget", "Nend", "nend", "Ogury\u2009-\u2009Presage", "ogury_presage", "Pangle", "pangle",
                "Smaato", "smaato", "Snap", "snap", "Tapjoy", "tapjoy", "Unity Ads", "unity", "Verizon", "verizon",
                "Vungle", "vungle", "InMobi", "inmobi", "Yandex", "yandex",
                // unknown names, a listed one in another case, and Ogury with plain spaces
                "Unknown Net", "Unknown Net", "APPLOVIN", "APPLOVIN", "Ogury - Presage", "Ogury - Presage"};
        for (int i = 0; i < pairs.length; i += 2) {
            assertEquals(pairs[i + 1], AdEvents.mapNetworkName(pairs[i]));
        }
    }
}
