/*
 * Holds process-wide app state in one eagerly created singleton. The launch flag stays false until
 * it is set. The current activity is kept through a WeakReference, so this holder alone does not
 * keep a finished activity alive.
 */
package cc.moov.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class GlobalStates {
    static final GlobalStates sInstance = new GlobalStates();
    private boolean mLaunchedNormally;
    private WeakReference<Activity> mCurrentActivity;

    public static GlobalStates getsInstance() {
        return sInstance;
    }

    public boolean isLaunchedNormally() {
        return mLaunchedNormally;
    }

    public void setLaunchedNormally(boolean launchedNormally) {
        mLaunchedNormally = launchedNormally;
    }

    public Activity getCurrentActivity() {
        // Returns null both before any activity has been set and after the referenced activity has
        // been garbage collected.
        return mCurrentActivity != null ? mCurrentActivity.get() : null;
    }

    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = new WeakReference<Activity>(currentActivity);
    }
}
