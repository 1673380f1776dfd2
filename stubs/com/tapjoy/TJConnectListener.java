package com.tapjoy;

/** Stand-in for Tapjoy's TJConnectListener (not served here): the answer to Tapjoy.connect. */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
