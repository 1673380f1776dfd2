package com.tapjoy;

/** Stand-in for Tapjoy's TJError (not served here): why a placement request failed. */
public class TJError {
    public String message;
}
