package com.smaato.sdk.sys;

/** Stand-in for the Smaato SDK's Lifecycle: tells its observers of destruction. */
public interface Lifecycle {
    void removeObserver(Observer observer);

    interface Observer {
        void onDestroy(Lifecycle lifecycle);
    }
}
