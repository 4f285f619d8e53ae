/*
 * Forwards every Android activity lifecycle callback to OutputGlobals.logEvent with the same first
 * argument, 61, the callback's name, and the activity's local class name as the "activity" value.
 * Only onActivityResumed does more: it also stores the resumed activity in the GlobalStates
 * singleton, so GlobalStates.getCurrentActivity tracks the most recently resumed activity.
 */
package cc.moov.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cc.moov.OutputGlobals;

/**
 * Activity lifecycle callback handler.
 *
 * Receives global activity lifecycle hooks and logs them as events.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // from_history is true when the launching intent carries
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, meaning the activity was relaunched from the
        // recent-tasks history. The saved-state bundle is logged as is and is null on a fresh
        // start.
        OutputGlobals.logEvent(61, "onActivityCreated", "activity", activity.getLocalClassName(), "savedInstanceState", savedInstanceState, "from_history", 0 != (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        OutputGlobals.logEvent(61, "onActivityStarted", "activity", activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        OutputGlobals.logEvent(61, "onActivityResumed", "activity", activity.getLocalClassName());
        // The activity is stored weakly, and the paused, stopped and destroyed callbacks never
        // clear it.
        GlobalStates.getsInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        OutputGlobals.logEvent(61, "onActivityPaused", "activity", activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        OutputGlobals.logEvent(61, "onActivityStopped", "activity", activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        OutputGlobals.logEvent(61, "onActivitySaveInstanceState", "activity", activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        OutputGlobals.logEvent(61, "onActivityDestroyed", "activity", activity.getLocalClassName());
    }
}
