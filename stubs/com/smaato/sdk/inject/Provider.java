package com.smaato.sdk.inject;

/** Stand-in for the Smaato SDK's Provider: hands out an instance. */
public interface Provider<T> {
    T get();
}
