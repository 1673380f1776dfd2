package com.smaato.sdk.net;

/** Stand-in for the Smaato SDK's response headers: the native-ad slice only uses the empty set. */
public final class Headers {
    private static final Headers EMPTY = new Headers();

    private Headers() {
    }

    public static Headers empty() {
        return EMPTY;
    }
}
