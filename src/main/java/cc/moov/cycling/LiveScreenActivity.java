/*
 * Runs the live screen of a cycling workout. On a fresh launch it starts the workout through the
 * CyclingWorkoutManager singleton and keeps the BLE service in the foreground with a notification
 * that reopens this screen; otherwise it rejoins the workout already running. Each live-data
 * change arrives at onLiveDataChanged, which fills the time, distance and speed or heart-rate
 * labels, while a pager shows pages chosen by program and by altimeter availability. Ending goes
 * through the end button and slide-to-end view, or the back dialog, into userSlidedToEnd, which
 * stops the workout, drops the foreground state and moves on to an intensity question, the report
 * or the start screen.
 */
package cc.moov.cycling;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AltimeterBridge;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.ble.BluetoothLeService;
import cc.moov.common.Localized;
import cc.moov.cycling.adapters.LiveScreenPagerAdaptor;
import cc.moov.cycling.program.CyclingProgram;
import cc.moov.cycling.program.CyclingWorkout;
import cc.moov.cycling.program.CyclingWorkoutLiveData;
import cc.moov.cycling.program.CyclingWorkoutManager;
import cc.moov.cycling.ui.livescreen.CadencePageFragment;
import cc.moov.cycling.ui.livescreen.LiveScreenPage;
import cc.moov.cycling.ui.livescreen.MapPageFragment;
import cc.moov.cycling.ui.livescreen.PowerPageFragment;
import cc.moov.cycling.ui.livescreen.SlideToEndView;
import cc.moov.cycling.ui.livescreen.TabPageIndicator;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.BleConnectionCheck;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.PendingIntentHelper;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.map.MapWrapperFragment;
import cc.moov.sharedlib.models.CyclingWorkoutSpecificData;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.dialogs.BigButtonDialog;

/**
 * Registered as the live-data change handler from onCreate until onDestroy, so updates reach the
 * labels only while this activity exists.
 */
public class LiveScreenActivity extends Activity
                    implements CyclingWorkoutLiveData.OnChangeHandler
{
  /**
   * Views filled by ButterKnife.bind in onCreate; they are null before that call, so nothing may
   * touch them earlier.
   */
  @BindView(R.id.pager) ViewPager mViewPager;
  @BindView(R.id.slide_to_end) SlideToEndView mSlideToEndView;
  @BindView(R.id.total_distance) TextView mTotalDistanceLabel;
  @BindView(R.id.total_time) TextView mTotalTimeLabel;
  @BindView(R.id.current_speed) TextView mCurrentSpeedLabel;
  @BindView(R.id.main_block) View mMainBlock;
  @BindView(R.id.end_button) ImageView mEndButton;
  @BindView(R.id.pager_indicator) TabPageIndicator mTitleIndicator;

  private static final int REQUEST_NORMAL_PERMISSION_CODE = 200;

  private LiveScreenPagerAdaptor mPageAdaptor;
  private BleConnectionCheck mBleConnectionCheck;
  /**
   * Holds the stopWorkout result on the valid-data end path; the other end paths read it without
   * assigning it, so there it keeps its earlier value, false for a fresh activity.
   */
  private boolean mGenerateReportSuccess;
  /**
   * Which value the speed label currently shows; compared with the new choice in onLiveDataChanged
   * to decide whether a fade is needed.
   */
  private boolean mCurrentlyShowingHeartRate;
  /**
   * Mirrors whether the slide-to-end view is shown so the end button can toggle it; changed only
   * while the view is not animating.
   */
  private boolean mSlideToEndViewVisible = false;
  /**
   * True for an in-app launch, where the extra is absent and the default applies; the notification
   * intent built in enterForeground sets it false, which changes where gotoStartScreen leads.
   */
  private boolean mIsStartedInNormal;

  /**
   * Program id from the launch intent for a new workout, or from the manager when rejoining.
   * Program 1 gets a single cadence page and the intensity question, program 0 shows distance with
   * an alternating speed label, and any other value shows cadence instead of distance.
   */
  private int mProgram;

  public LiveScreenActivity() {
    // Started in onCreate and stopped in onDestroy.
    mBleConnectionCheck = new BleConnectionCheck();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // the app was brought back by the system; let it route through the launch activity instead
    if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
      finish();
      return;
    }

    mIsStartedInNormal = getIntent().getBooleanExtra("key_started_in_app", true);

    // not in a workout yet, so start one
    if (!CyclingWorkoutManager.getInstance().isInWorkout()) {
      mProgram = getIntent().getIntExtra("program", -1);
      // A missing program extra reads as -1 and fails here, since a new workout cannot start
      // without a program.
      if (mProgram < 0) throw new AssertionError("no cycling program");
      CyclingWorkoutManager.getInstance().startWorkout(this, mProgram);
      // Only a newly started workout posts the foreground notification; rejoining leaves the
      // existing one in place.
      enterForeground();
    }
    else {
      // Rejoining a running workout, for example from the notification: the program comes from the
      // manager, not the intent.
      mProgram = CyclingWorkoutManager.getInstance().getProgram();
    }

    // Keeps the display on for as long as this window is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_cycling_live_screen);
    ButterKnife.bind(this);

    // From here on every live-data change calls onLiveDataChanged; undone in onDestroy.
    CyclingWorkoutManager.getInstance().getWorkoutLiveData().registerOnChangeHandler(this);

    mSlideToEndView.setOnEndHandler(new SlideToEndView.OnEndHandler() {
      @Override
      public void onEnd() {
        userSlidedToEnd();
      }
    });
    mSlideToEndView.setViewToFade(mMainBlock);

    setupPages();

    mBleConnectionCheck.start(this);

    // Initial label text, shown until the first live-data update replaces it with speed or heart
    // rate.
    mCurrentSpeedLabel.setText(WorkoutInformation.titleForWorkoutType(1, mProgram));
  }

  /**
   * Puts the BLE service in the foreground with a notification whose tap reopens this activity.
   * CLEAR_TOP clears activities above an existing instance instead of stacking another. The copied
   * extras are then overridden so the reopened screen knows it did not start in-app and carries
   * the current program.
   */
  private void enterForeground() {
    Intent intent = new Intent(this, LiveScreenActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtras(getIntent());
    intent.putExtra("key_started_in_app", false);
    intent.putExtra("program", CyclingWorkoutManager.getInstance().getProgram());

    PendingIntent pi = PendingIntent.getActivity(this, PendingIntentHelper.getCode(), intent, 0);

    Notification notification = new Notification.Builder(this)
        .setSmallIcon(R.drawable.ic_notif_cycle)
        .setContentTitle(Localized.get(R.string.android_app_live_cycling_notification_title))
        .setContentText(Localized.get(R.string.android_app_live_common_notification_workout_in_progress))
        .setContentIntent(pi)
        .build();
    BluetoothLeService.getInstance().startForeground(100002, notification);
  }

  private void endForeground() {
    // Passing true also removes the notification posted by enterForeground.
    BluetoothLeService.getInstance().stopForeground(true);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // The manager may hold no live data at this point, and then there is no handler to unregister.
    if (CyclingWorkoutManager.getInstance().getWorkoutLiveData() != null) {
      CyclingWorkoutManager.getInstance().getWorkoutLiveData().unregisterOnChangeHandler(this);
    }

    mBleConnectionCheck.stop();
  }

  /**
   * Builds the pager pages from the program. Program 1 gets one cadence page with the program set
   * on it. Other programs get the map page and a cadence page, plus a power page when the
   * altimeter bridge reports itself available.
   */
  protected void setupPages() {
    mPageAdaptor = new LiveScreenPagerAdaptor(getFragmentManager());

    // The map page is a wrapper fragment that holds a separate map fragment as its container.
    final LiveScreenPage mapPage = MapWrapperFragment.newInstance();
    ((MapWrapperFragment)mapPage).setMapContainer(MapPageFragment.newInstance());

    // any pages configuration logic should be here
    final LiveScreenPage[] pages;
    if (mProgram == 1) {
      LiveScreenPage cadencePage = CadencePageFragment.newInstance();
      cadencePage.setProgram(mProgram);
      pages = new LiveScreenPage[] { cadencePage };
    }
    else if (AltimeterBridge.getInstance().isAvailable())
      pages = new LiveScreenPage[] {
          mapPage,
          CadencePageFragment.newInstance(),
          PowerPageFragment.newInstance() };
    else
      pages = new LiveScreenPage[] {
          mapPage,
          CadencePageFragment.newInstance() };

    mPageAdaptor.setPages(pages);
    mViewPager.setAdapter(mPageAdaptor);
    // An offscreen limit equal to the page count keeps every page alive, so no page is torn down
    // when it scrolls out of view.
    mViewPager.setOffscreenPageLimit(pages.length);
    mPageAdaptor.notifyDataSetChanged();

    // The tab indicator only helps with two or more pages; a single page hides it.
    if (pages.length > 1)
      mTitleIndicator.setViewPager(mViewPager);
    else
      mTitleIndicator.setVisibility(View.GONE);

    /* start on the second page */
    mViewPager.setCurrentItem(1);
  }

  /**
   * Always updates the total time, then branches on program. Program 0 shows distance and a label
   * that alternates between speed and heart rate. Other programs show average cadence halved, as
   * rpm, and switch the label to heart rate once a positive value arrives; otherwise they leave
   * the label as it is.
   */
  @Override
  public void onLiveDataChanged(final CyclingWorkoutLiveData newData)
  {
    // time, distance and speed
    mTotalTimeLabel.setText(UnitHelper.timeWithHourFromSeconds(newData.total_time));

    if (mProgram == 0) {

      mTotalDistanceLabel.setText(UnitHelper.distanceFromMeter(newData.total_distance)
          + " " + UnitHelper.distanceUnitShort());

      // alternate between heart rate and speed every 5 seconds
      boolean showHeartRate = newData.heart_rate > 0 ? (int) (newData.total_time / 5.0) % 2 == 1 : false;
      boolean shouldAnimate = mCurrentlyShowingHeartRate != showHeartRate;

      // Negative speeds are clamped to 0 before formatting.
      float speed = newData.speed > 0 ? newData.speed : 0.0f;
      final String finalStringToShow = (showHeartRate == true)
          ? String.format("%d bpm", newData.heart_rate)
          : String.format("%s %s", UnitHelper.speedFromMeterPerSecond(speed, 1), UnitHelper.speedUnit());

      // A fade plays only when the choice flips at a 5-second boundary; otherwise the text is
      // updated in place so the shown value stays current.
      if (shouldAnimate) {
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(mCurrentSpeedLabel, "alpha", 1.0f, 0.0f);
        topAnim.setDuration(100);
        topAnim.setInterpolator(new DecelerateInterpolator());
        topAnim.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // The text swaps only once the label is fully transparent, so the change is hidden;
            // until then the old value stays visible.
            mCurrentSpeedLabel.setText(finalStringToShow);
          }

          @Override
          public void onAnimationCancel(Animator animation) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {
          }
        });

        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(mCurrentSpeedLabel, "alpha", 0.0f, 1.0f);
        bottomAnim.setDuration(100);
        bottomAnim.setInterpolator(new AccelerateInterpolator());

        AnimatorSet animatorSet =new AnimatorSet();
        // Fades out for 100 ms, then back in for 100 ms, about 200 ms in total.
        animatorSet.play(bottomAnim).after(topAnim);
        animatorSet.start();
      }
      else
        mCurrentSpeedLabel.setText(finalStringToShow);

      // Recorded even while a fade is running, so the next update compares against the new choice
      // rather than the one still fading.
      mCurrentlyShowingHeartRate = showHeartRate;
    }
    else {
      mTotalDistanceLabel.setText(String.format("%.0f rpm", newData.average_cadence/2));
      boolean showHeartRate = newData.heart_rate > 0;
      if (showHeartRate) {
        mCurrentSpeedLabel.setText(String.format("%d bpm", newData.heart_rate));
        mCurrentlyShowingHeartRate = showHeartRate;
      }
    }
  }


  @Override
  protected void attachBaseContext(Context newBase) {
    // Wraps the base context with Calligraphy so its font handling applies to the views this
    // activity inflates.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /**
   * Toggles the slide-to-end view; presses while it animates are logged and ignored, so the
   * visibility flag cannot fall out of step with the view.
   */
  @OnClick(R.id.end_button)
  public void endButtonClicked() {
    OutputGlobals.default_("user presses exit button in live screen");

    // toggle the slide-to-end view when user touched end button
    if (!mSlideToEndView.isAnimating()) {
      if (!mSlideToEndViewVisible) {
        mSlideToEndView.show();
        mSlideToEndViewVisible = true;
      }
      else {
        mSlideToEndView.hide();
        mSlideToEndViewVisible = false;
      }
    }
    else {
      OutputGlobals.default_("button is animating, ignored");
    }
  }

  /**
   * With data usable for a graph, the workout stops at once. A false stopWorkout result then shows
   * a quit dialog whose dismissal leads to the start screen, and uploads the workout protobuf.
   * Without such data, the user may continue, which puts the slider circle back, or end anyway,
   * which stops the workout and leaves through gotoAfterCycling.
   */
  public void userSlidedToEnd() {
    if (CyclingWorkout.getInstance().hasValidDataForGraph()) {
      // has valid data - typical workout end
      mGenerateReportSuccess = CyclingWorkoutManager.getInstance().stopWorkout();
      endForeground();

      if (!mGenerateReportSuccess) {
        BasicDialog dialog = new BasicDialog(this);
        dialog.setTitle(Localized.get(R.string.common_no_workout_detected_title));
        dialog.setOKButtonText(Localized.get(R.string.app_live_common_quit));
        dialog.setMessage(Localized.get(R.string.app_live_common_no_workout_detected_message));
        dialog.show();
        dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
          @Override
          public void onOK(BasicDialog dialog) {
          }

          @Override
          public void onCancel(BasicDialog dialog) {
          }

          @Override
          public void onDismiss(BasicDialog dialog) {
            // On this path the field was just set false, so dismissing leads to the start screen.
            gotoAfterCycling(mGenerateReportSuccess);
          }
        });

        CyclingWorkout.getInstance().uploadProtobuf();
      } else
        gotoAfterCycling(mGenerateReportSuccess);
    } else {
      // not valid data warn the user
      BasicDialog dialog = new BasicDialog(this);
      dialog.setTitle(Localized.get(R.string.common_no_workout_detected_title));
      dialog.setOKButtonText(Localized.get(R.string.app_live_common_continue_workout_all_caps));
      dialog.setCancelButtonText(Localized.get(R.string.app_live_common_end_workout));
      dialog.setMessage(Localized.get(R.string.app_live_common_no_workout_detected_message));
      dialog.show();
      dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
        @Override
        public void onOK(BasicDialog dialog) {
          mSlideToEndView.restoreCirclePosition();
        }

        @Override
        public void onCancel(BasicDialog dialog) {
          // The stopWorkout result is not kept here; gotoAfterCycling below reads
          // mGenerateReportSuccess as it already stands.
          CyclingWorkoutManager.getInstance().stopWorkout();
          endForeground();
          // runOnUiThread runs the step at once when already on the UI thread and posts it
          // otherwise.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              gotoAfterCycling(mGenerateReportSuccess);
            }
          });
        }

        @Override
        public void onDismiss(BasicDialog dialog) {
        }
      });
    }
  }

  /**
   * Chooses the next screen after the workout stops: the start screen on failure, the intensity
   * question for program 1, otherwise the report.
   */
  private void gotoAfterCycling(boolean success) {
    if (!success) {
      gotoStartScreen();
    }
    else if (mProgram == 1){
      BigButtonDialog dialog = new BigButtonDialog(this);
      dialog.setTitle(Localized.get(R.string.app_report_cycling_intensity_question));
      dialog.setContent("");
      // One button per intensity name; the button's index is what onIntensitySelected receives, so
      // the order of INTENSITY_NAMES decides which value is set.
      for (int i_ = 0; i_ < CyclingProgram.INTENSITY_NAMES.length; ++i_) {
        final int i = i_; // final for usage in anonymous view listener
        Button button = dialog.addButton(CyclingProgram.INTENSITY_NAMES[i], new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onIntensitySelected(i);
          }
        });
        button.setTextColor(ApplicationContextReference.getColor(R.color.MoovBlack));
        button.setBackgroundColor(ApplicationContextReference.getColor(R.color.MoovWhite));
        // Clearing the background after setting a colour leaves the button with no background
        // drawable.
        button.setBackground(null);
      }
      dialog.show();
    }
    else
      gotoReport();
  }

  // spin cycling
  public void onIntensitySelected(int i) {
    // Looks up the workout model by the current session id and sets the chosen index as its
    // intensity through a cycling-specific data wrapper, then opens the report.
    WorkoutModel model = WorkoutModel.getBySessionId(AndroidBridge.getCurrentSessionId());
    CyclingWorkoutSpecificData workoutData = new CyclingWorkoutSpecificData(model);
    workoutData.setIntensity(i);
    gotoReport();
  }

  private void gotoReport() {
    // Opens the report for the current user and session and finishes, so going back from the
    // report does not return to this live screen.
    Intent intent = new Intent(this, ReportActivity.class);
    intent.putExtra("user_id", Long.valueOf(User.getCurrentUser().getUserId()));
    intent.putExtra("session_id", AndroidBridge.getCurrentSessionId());
    intent.putExtra("coming_from", "workout");
    startActivity(intent);
    finish();
  }

  /**
   * An in-app launch simply finishes to the screen beneath it; a launch from the notification
   * instead asks the application to go to its first screen.
   */
  private void gotoStartScreen() {
    if (mIsStartedInNormal)
      finish();
    else
      ((MoovApplication)getApplication()).gotoTheFirstPlace();
  }

  /**
   * The back key never leaves directly: the dialog's cancel button, labelled end workout, takes
   * the same path as sliding to end, while OK continues the ride.
   */
  @Override
  public void onBackPressed() {
    // ask for confirmation before ending the workout
    BasicDialog dialog = new BasicDialog(this);
    dialog.setTitle(Localized.get(R.string.android_app_live_cycling_finish_riding));
    dialog.setOKButtonText(Localized.get(R.string.app_live_common_continue_workout_all_caps));
    dialog.setCancelButtonText(Localized.get(R.string.app_live_common_end_workout));
    dialog.setMessage(Localized.get(R.string.android_app_live_common_end_workout_confirmation));

    dialog.show();
    dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
      @Override
      public void onOK(BasicDialog dialog) {
      }

      @Override
      public void onCancel(BasicDialog dialog) {
        userSlidedToEnd();
      }

      @Override
      public void onDismiss(BasicDialog dialog) {
      }
    });
  }
}
