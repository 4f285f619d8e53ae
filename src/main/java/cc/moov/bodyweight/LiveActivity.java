/*
 * Screen for a live bodyweight workout, driven by the shared BodyweightWorkoutManager singleton.
 * onCreate either starts a new workout from the "level" extra and puts the Bluetooth service in
 * the foreground with a notification, or resumes the screen for a workout already running. If that
 * workout has already finished, it moves straight on. The activity registers itself as the
 * manager's finish callback. On finish it opens the report when report generation succeeded,
 * otherwise it goes back to the start screen, and in both cases it destroys the manager and
 * removes the foreground notification. Back is blocked; the workout can only be stopped through
 * the close button's popup.
 */
package cc.moov.bodyweight;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import cc.moov.ble.BluetoothLeService;
import cc.moov.bodyweight.program.BodyweightWorkout;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.common.PendingIntentHelper;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.onboarding.User;

/**
 * Implements OnFinishCallback so the manager can tell this screen when the workout ends;
 * registration and clearing happen in onCreate and onDestroy.
 */
public class LiveActivity extends Activity implements BodyweightWorkoutManager.OnFinishCallback {

    private ImageButton mCloseButton;
    private PopupWindow mPopupWindow;
    private View mModalBackgroundView;
    private View mExitView;

    /**
     * True when launched from inside the app. The notification's intent sets it to false, which
     * changes where gotoStartScreen sends the user.
     */
    private boolean mIsStartedInNormal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the application reports it must go back to the launch screen after being restored,
        // this activity closes right away and does no setup.
        if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection() ) {
            finish();
            return;
        }

        // Defaults to true when the extra is missing, so only the notification relaunch path reads
        // false.
        mIsStartedInNormal = getIntent().getBooleanExtra("key_started_in_app", true);

        setContentView(R.layout.activity_bodyweight_live);

        // With no workout running, this launch must supply a level to start one. A running workout
        // is reused, so reopening the screen from the notification does not start a second one.
        if (!BodyweightWorkoutManager.getInstance().isWorkoutStarted()) {
            int level = getIntent().getIntExtra("level", -1);
            // -1 is the default used when the extra is absent. Without a level the screen closes,
            // and no workout or notification is started.
            if (level == -1) {
                finish();
                return;
            }

            BodyweightWorkoutManager.getInstance().startWorkout(level, User.getCurrentUser().getUserProfile().getWeight());
            // Foreground starts only together with a new workout. A relaunch while the workout
            // runs keeps the existing notification.
            enterForeground();
        } else if (BodyweightWorkoutManager.getInstance().isWorkoutFinished()) {
            gotoNextScreenAfterWorkoutEnded();
            return;
        }

        // Keeps the display on while this window is shown during the workout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupUI();

        // Registered after setupUI, so onFinish can only arrive once the UI exists.
        BodyweightWorkoutManager.getInstance().setOnFinishCallback(this);
    }

    /**
     * Builds a notification whose tap reopens this activity with the same extras.
     * FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance instead of stacking a new one on
     * top of it.
     */
    private void enterForeground() {
        Intent returnToActivityIntent = new Intent(this, LiveActivity.class);
        returnToActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        returnToActivityIntent.putExtras(getIntent());
        // Overrides the copied extra so the relaunched screen knows it came from the notification.
        returnToActivityIntent.putExtra("key_started_in_app", false);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, PendingIntentHelper.getCode(), returnToActivityIntent, 0);

        final Notification notification = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_notif_body)
                        .setContentTitle(Localized.get(R.string.android_app_live_bodyweight_notification_title))
                        .setContentText(Localized.get(R.string.android_app_live_common_notification_workout_in_progress))
                        .setContentIntent(pendingIntent)
                        .build();

        // The foreground state is attached to the Bluetooth service rather than this activity,
        // which keeps the service alive while the workout runs.
        BluetoothLeService.getInstance().startForeground(100003, notification);
    }

    private void endForeground() {
        // Passing true also removes the notification posted in enterForeground.
        BluetoothLeService.getInstance().stopForeground(true);
    }

    protected void setupUI() {
        TextView levelNumberLabel = (TextView) findViewById(R.id.level_label);
        levelNumberLabel.setText(UnitHelper.levelNumber(BodyweightWorkoutManager.getInstance().getLevel(), false));

        mModalBackgroundView = findViewById(R.id.modal_background);

        // The exit panel is inflated once and reused for every press of the close button.
        mExitView = getLayoutInflater().inflate(R.layout.view_bodyweight_exit_button, null);
        // Focusable is true so that the popup takes touches and can be dismissed by tapping
        // outside it.
        mPopupWindow = new PopupWindow(mExitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.MoovWhite));
        // Any dismissal, whether from the exit button or from tapping outside, hides the dim
        // background again.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                              @Override
                                              public void onDismiss() {
                                                  mModalBackgroundView.setVisibility(View.GONE);
                                              }
                                          }
        );

        mCloseButton = (ImageButton) findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModalBackgroundView.setVisibility(View.VISIBLE);
                mPopupWindow.showAtLocation(mExitView, Gravity.BOTTOM, 0, 0);
            }
        });

        Button exitButton = (Button) mExitView.findViewById(R.id.button);
        // Dismisses the popup, then interrupts the current workout if one exists. A null workout
        // is skipped, so the tap then only closes the popup.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                BodyweightWorkout workout = BodyweightWorkoutManager.getInstance().getWorkout();
                if (workout != null) {
                    workout.interruptStop();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, Localized.get(R.string.android_app_live_bodyweight_click_close_to_quit), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BodyweightWorkoutManager.getInstance().setOnFinishCallback(null);
    }

    /**
     * Chooses the next screen, then tears down the workout state. destroy and endForeground run
     * after the navigation call, so the report intent reads the session id before the manager is
     * destroyed.
     */
    private void gotoNextScreenAfterWorkoutEnded() {
        if (BodyweightWorkoutManager.getInstance().isGenerateReportSuccess()) {
            gotoReport();
        } else {
            gotoStartScreen();
        }

        BodyweightWorkoutManager.getInstance().destroy();
        endForeground();
    }

    /**
     * Launched from the app, the activity simply finishes and returns to the previous screen. From
     * the notification there may be no app screen beneath it, so the application navigates to its
     * first screen instead.
     */
    private void gotoStartScreen() {
        if (mIsStartedInNormal) {
            finish();
        } else {
            MoovApplication application = (MoovApplication) getApplication();
            application.gotoTheFirstPlace();
        }
    }

    /**
     * Passes the current user's id and the manager's session id to the report screen, then
     * finishes so the live screen is not left on the back stack.
     */
    private void gotoReport() {
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("user_id", Long.valueOf(User.getCurrentUser().getUserId()));
        intent.putExtra("session_id", BodyweightWorkoutManager.getInstance().getSessionId());

        intent.putExtra("coming_from", "workout");
        intent.putExtra("program", 0);

        startActivity(intent);

        finish();
    }

    /**
     * Called by the manager when the workout ends while this screen is registered.
     */
    @Override
    public void onFinish() {
        gotoNextScreenAfterWorkoutEnded();
    }
}
