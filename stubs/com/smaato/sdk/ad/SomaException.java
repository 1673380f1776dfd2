package com.smaato.sdk.ad;

/** Stand-in for the Smaato SDK's SomaException: a failed ad request with its type. */
public class SomaException extends Exception {
    public enum Type {
        NO_CONTENT, BAD_REQUEST, BAD_RESPONSE, NETWORK_ERROR
    }

    private final Type type;

    public SomaException(Type type, String message) {
        super(message);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
