package listener;

/** Receives a result for the game (the install referrer, once it arrives). */
public interface PermissionCallback {
    void onResult(String result);
}
