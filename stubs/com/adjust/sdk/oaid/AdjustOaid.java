package com.adjust.sdk.oaid;

import android.content.Context;

/** Stand-in for Adjust's OAID plugin: records that the app asked it to read the OAID (no OAID here). */
public class AdjustOaid {
    public static boolean readRequested;

    public static void readOaid(Context context) {
        readRequested = true;
    }
}
