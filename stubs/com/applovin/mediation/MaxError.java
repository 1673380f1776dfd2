package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxError (not served here): the code and message of a failed load or show. */
public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError " + code + ": " + message;
    }
}
