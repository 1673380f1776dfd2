package com.tapjoy;

/**
 * Stand-in for Tapjoy's TJPlacement (not served here): a request gets content (request success,
 * then content ready, on the main looper); showing ready content shows it and the user dismisses
 * it at once; a show before content is ready shows nothing.
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        Tapjoy.MAIN.post(() -> {
            contentReady = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        Tapjoy.MAIN.post(() -> {
            listener.onContentShow(this);
            listener.onContentDismiss(this);
        });
    }
}
