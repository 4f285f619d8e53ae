/*
 * Splash screen that marks the app as launched normally and starts Appsee analytics only in
 * non-debug builds with a non-empty key. On each resume it posts a 500 ms delayed task, and
 * pausing first cancels that task. When the task runs, restoreLiveWorkout tries to reopen an
 * unfinished workout. Otherwise it opens either the main tabs or the intro, then finishes itself.
 */
package cc.moov.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.ble.BluetoothLeService;
import cc.moov.bodyweight.HrLiveScreenActivity;
import cc.moov.bodyweight.LiveActivity;
import cc.moov.bodyweight.ReportActivity;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.common.GlobalStates;
import cc.moov.cycling.program.CyclingWorkoutManager;
import cc.moov.main.livescreen.CommonLiveScreenActivity;
import cc.moov.main.onboarding.IntroActivity;
import cc.moov.one.R;
import cc.moov.running.FreeRunLiveScreenActivity;
import cc.moov.running.LiveScreenActivity;
import cc.moov.running.program.RunningOldWorkoutManager;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.WorkoutManager;
import cc.moov.sharedlib.config.AppConfigure;
import cc.moov.sharedlib.onboarding.User;

import com.appsee.Appsee;

public class LaunchActivity extends BaseActivity {

    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true while the base class's onCreate
        // runs.
        GlobalStates.getsInstance().setLaunchedNormally(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        // Debug builds skip analytics entirely.
        if (BuildConfiguration.DEBUG_ENABLED){
            //nothing
        } else{
            String appsee_key = AppConfigure.getAppConfigure().getAndroidAppConfiguration().getAppAnalyticsKey();
            // An empty key means Appsee is never started.
            if( appsee_key.length() > 0 ) {
                Appsee.start(appsee_key);
            }
        }
    }

    /**
     * Checks the workout managers in a fixed order (running, cycling, bodyweight, generic) and the
     * first match wins. Returns true if it started a screen, and false if no workout is in
     * progress, so the caller continues with normal navigation.
     */
    protected boolean restoreLiveWorkout() {

        if (RunningOldWorkoutManager.getInstance().isInWorkout()) {
            // Program 4 selects the free-run screen. Any other program, for example 2, selects the
            // standard running live screen.
            Class<?> liveScreenClass = RunningOldWorkoutManager.getInstance().getProgram() == 4 ? FreeRunLiveScreenActivity.class : LiveScreenActivity.class;
            Intent intent = new Intent(LaunchActivity.this, liveScreenClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_started_in_app", false);
            startActivity(intent);
            return true;
        } else if (CyclingWorkoutManager.getInstance().isInWorkout()) {
            Intent intent = new Intent(LaunchActivity.this, cc.moov.cycling.LiveScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_started_in_app", false);
            // Only the cycling and generic branches forward the manager's program to the live
            // screen.
            intent.putExtra("program", CyclingWorkoutManager.getInstance().getProgram());
            startActivity(intent);
            return true;
        } else if (BodyweightWorkoutManager.getInstance().isWorkoutStarted()) {
            // A bodyweight workout that has started but not finished resumes live. A finished one
            // shows its report instead.
            if (!BodyweightWorkoutManager.getInstance().isWorkoutFinished()) {
                Intent intent = new Intent(LaunchActivity.this, LiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("key_started_in_app", false);
                startActivity(intent);
            } else {
                Intent intent = new Intent(LaunchActivity.this, ReportActivity.class);
                // Long.valueOf parses the user's string id, so this extra is a Long rather than a
                // String.
                intent.putExtra("user_id", Long.valueOf(User.getCurrentUser().getUserId()));
                intent.putExtra("session_id", BodyweightWorkoutManager.getInstance().getSessionId());
                intent.putExtra("coming_from", "workout");
                intent.putExtra("program", 0);
                startActivity(intent);

                // The session id was already copied into the intent above, so destroying the
                // manager afterwards loses nothing. Once destroyed, the next launch no longer sees
                // a started bodyweight workout.
                BodyweightWorkoutManager.getInstance().destroy();
                BluetoothLeService.getInstance().stopForeground(true);
            }
            return true;

        } else if (WorkoutManager.getInstance().isStarted()) {
            // Workout type 4 opens the heart-rate live screen. Every other type opens the common
            // live screen.
            if (WorkoutManager.getInstance().getWorkoutType() == 4) {
                // Unlike the other branches, the heart-rate screen is started with no flags and no
                // extras.
                Intent intent = new Intent(LaunchActivity.this, HrLiveScreenActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(LaunchActivity.this, CommonLiveScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("key_started_in_app", false);
                intent.putExtra("workout_type", WorkoutManager.getInstance().getWorkoutType());
                intent.putExtra("program", WorkoutManager.getInstance().getProgram());
                startActivity(intent);
            }
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels the pending delayed task, so leaving the screen within 500 ms does not navigate
        // away or finish it later. Both fields are null until the first onResume.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh Handler and task are created on every resume, so a resume after a pause restarts
        // the full 500 ms delay.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Check if there is any workout should restore
                if (!restoreLiveWorkout()) {
                    // Only a current user whose profile exists and is complete goes to the main
                    // tabs. A null user, a null profile or an incomplete profile goes to the
                    // intro.
                    if (User.getCurrentUser() != null && User.getCurrentUser().getUserProfile() != null && User.getCurrentUser().getUserProfile().isComplete() ) {
                        Intent intent = new Intent(LaunchActivity.this, MainTabbedActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LaunchActivity.this, IntroActivity.class);
                        startActivity(intent);
                    }
                }
                // Runs on every path, including after a restored workout, so the launch screen
                // never stays on the back stack.
                finish();
            }
        };
        mHandler.postDelayed(mRunnable, 500);
    }

}
