package com.smaato.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Smaato SDK's Schedulers. main() runs a task at once on the main thread and posts
 * it there from any other thread; comp() runs it at once on the calling thread.
 */
public class Schedulers {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Executor main() {
        return task -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                mainHandler.post(task);
            }
        };
    }

    public Executor comp() {
        return Runnable::run;
    }
}
