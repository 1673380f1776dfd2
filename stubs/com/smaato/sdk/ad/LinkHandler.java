package com.smaato.sdk.ad;

import android.content.Intent;
import android.net.Uri;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.res.IntentLauncher;

/**
 * Stand-in for the Smaato SDK's link handler: opens a click-through URL as a VIEW intent and
 * emits whether it was launched.
 */
public class LinkHandler {
    public Flow<Boolean> handleUrl(String url, IntentLauncher launcher) {
        return Flow.create(emitter -> {
            emitter.onNext(launcher.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
            emitter.onComplete();
        });
    }
}
