package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's multi-window helper: the player keeps running while paused only when
 * the Activity is shown in a multi-window (split-screen) mode.
 */
public class MultiWindowSupport {
    public static boolean getAllowResizableWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }
}
