package com.smaato.sdk.util;

/** Stand-in for the Smaato SDK's disposable: something that can be released, and kept in a Disposables. */
public interface Disposable {
    void dispose();

    default void addTo(Disposables disposables) {
        disposables.add(this);
    }
}
