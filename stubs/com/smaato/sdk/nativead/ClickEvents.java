package com.smaato.sdk.nativead;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.Subject;

/** Stand-in for the Smaato SDK's click stream: every click on any ad, shared by all presenters. */
public final class ClickEvents {
    private final Subject<NativeAd> subject = new Subject<>();
    final Flow<NativeAd> clicks = subject.flow();

    void click(NativeAd nativeAd) {
        subject.onNext(nativeAd);
    }
}
