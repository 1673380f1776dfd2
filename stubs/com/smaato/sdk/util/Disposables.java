package com.smaato.sdk.util;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Smaato SDK's Disposables: disposes everything added, and what is added later at once. */
public final class Disposables implements Disposable {
    private final List<Disposable> items = new ArrayList<>();
    private boolean disposed;

    public void add(Disposable disposable) {
        synchronized (this) {
            if (!disposed) {
                items.add(disposable);
                return;
            }
        }
        disposable.dispose();
    }

    @Override
    public void dispose() {
        List<Disposable> toDispose;
        synchronized (this) {
            disposed = true;
            toDispose = new ArrayList<>(items);
            items.clear();
        }
        for (Disposable disposable : toDispose) {
            disposable.dispose();
        }
    }
}
