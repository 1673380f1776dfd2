/*
 * Checks how NativeAdContent is built, copied and compared, which properties the builder fills in
 * by default and which it requires, and that empty() returns one shared instance.
 */
package com.smaato.sdk.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.smaato.sdk.net.Headers;

import java.util.Collections;

import org.junit.Test;

public class NativeAdContentTest {

    @Test
    public void toBuilderGivesAnEqualCopy() {
        // All four settable properties are filled in, so the copy below is compared on every field
        // and not only on the defaults.
        NativeAdContent content = NativeAdContent.builder()
                .setLink(NativeAdLink.create("https://ad.example/go", Collections.emptyList()))
                .setAssets(NativeAdAssets.builder().build())
                .setTrackers(Collections.singletonList(NativeTrackingBeacon.create(
                        NativeTrackingBeacon.TrackingBeaconType.IMPRESSION, "https://ad.example/imp")))
                .setClickUrl("https://ad.example/click")
                .build();

        NativeAdContent copy = content.toBuilder().build();

        // The copy is a new object but equal to the original, with the same hash code; setting
        // only the click URL to null makes it unequal, so the click URL takes part in equality.
        assertNotSame(content, copy);
        assertEquals(content, copy);
        assertEquals(content.hashCode(), copy.hashCode());
        assertNotEquals(content, content.toBuilder().setClickUrl(null).build());
    }

    @Test
    public void builderDefaultsHeadersAndTrackersButNeedsLinkAndAssets() {
        NativeAdContent content = NativeAdContent.builder()
                .setLink(NativeAdLink.create("u", Collections.emptyList()))
                .setAssets(NativeAdAssets.builder().build())
                .build();
        // Headers are expected to be the very Headers.empty() instance, trackers an empty list and
        // the click URL null.
        assertSame(Headers.empty(), content.getHeaders());
        assertTrue(content.getTrackers().isEmpty());
        assertNull(content.getClickUrl());

        // The message names the missing properties in order, separated by spaces, after a fixed
        // prefix.
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> NativeAdContent.builder().build());
        assertEquals("Missing required properties: link assets", e.getMessage());
    }

    @Test
    public void emptyIsOneSharedPlaceholder() {
        // Two calls are expected to return the same object; its link URL and click URL are empty
        // strings rather than null, unlike the built content above.
        NativeAdContent empty = NativeAdContent.empty();
        assertSame(empty, NativeAdContent.empty());
        assertEquals("", empty.getLink().url());
        assertTrue(empty.getTrackers().isEmpty());
        assertEquals("", empty.getClickUrl());
    }
}
