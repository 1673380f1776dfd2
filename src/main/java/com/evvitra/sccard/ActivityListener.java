/*
 * Base listener whose hooks for activity resume, activity creation and app start all do nothing;
 * subclasses override only what they need.
 */
package com.evvitra.sccard;

import android.app.Activity;

public class ActivityListener {

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityCreated(Activity activity) {
    }

    public void onAppStarted(App context) {
    }
}
