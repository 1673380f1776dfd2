package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here). It is an empty
 * FrameLayout; what the game would receive through UnitySendMessage is logged (tag "UnityPlayer") and
 * kept in {@link #messages}, and the lifecycle and input calls the Activity hands on are kept in
 * {@link #calls}, so a run or a test can read them.
 */
public class UnityPlayer extends FrameLayout {
    /** Each message as {game object, method, argument}, in order. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());
    public final List<String> calls = new ArrayList<>();

    public UnityPlayer(Activity activity, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(activity);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + arg + ")");
        messages.add(new String[]{gameObject, method, arg});
    }

    public boolean injectEvent(InputEvent event) {
        calls.add("injectEvent " + event.getClass().getSimpleName());
        return true;
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }

    public void destroy() {
        calls.add("destroy");
    }

    public void lowMemory() {
        calls.add("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        calls.add("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged " + hasFocus);
    }
}
