package base;

import android.app.Activity;

/**
 * Base of the offerwalls: the activity a wall shows over, and the state its network reports. A
 * show is pending from prepareShow until the network reports a change of the wall's state (opened,
 * closed, or its content request answered); each such change is counted.
 */
public abstract class BaseOfferwall {
    protected Activity activity;
    protected boolean showPending;
    protected int stateChanges;

    public BaseOfferwall(Activity activity) {
        this.activity = activity;
    }

    /** Connects the wall's network. */
    public abstract void init();

    /** Shows the wall when its network has one ready. */
    public abstract void show();

    protected void prepareShow() {
        showPending = true;
    }

    protected void notifyStateChanged() {
        showPending = false;
        stateChanges++;
    }

    /** The game is back over the walls; like OfferwallHub.pause, there is nothing to do. */
    public void resume() {
    }
}
