package com.smaato.sdk.nativead;

/** Stand-in for the Smaato SDK's idling resource: counts down work that has finished. */
public interface IdlingResource {
    void decrement();
}
