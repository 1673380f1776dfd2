package x;

import java.nio.charset.StandardCharsets;

/**
 * The one class behind the project's hidden strings. It decodes nothing: it hands back the bytes it
 * is given as they are.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
