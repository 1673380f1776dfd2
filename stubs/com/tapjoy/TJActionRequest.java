package com.tapjoy;

/** Stand-in for Tapjoy's TJActionRequest (not served here): a purchase or reward request from content; the app answers none. */
public interface TJActionRequest {
}
