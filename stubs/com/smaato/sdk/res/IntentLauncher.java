package com.smaato.sdk.res;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the Smaato SDK's intent launcher: starts an activity from the given context. */
public class IntentLauncher {
    private final Context context;

    public IntentLauncher(Context context) {
        this.context = context;
    }

    /** Returns false when no activity takes the intent. */
    public boolean launch(Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
