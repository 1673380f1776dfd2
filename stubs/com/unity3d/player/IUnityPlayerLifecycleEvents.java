package com.unity3d.player;

/** Stand-in for the Unity engine's lifecycle callback interface, implemented by the launcher Activity. */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
