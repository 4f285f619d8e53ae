package cc.moov.running.ui.livescreen;

import android.os.Bundle;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.events.FitnessEventHalfStepEvent;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.sharedlib.common.UnitHelper;

/**
 * Live cadence page. It shows the cadence as a number and runs a step animation driven by a damped
 * spring model. It listens to WorkoutLiveData while resumed.
 */
public class CadencePageFragment extends LiveScreenPage
    implements Choreographer.FrameCallback, WorkoutLiveData.OnChangeHandler, WorkoutLiveData.OnStepHandler {

  /**
   * The smallest change in cadence that updates the text at once. Smaller changes wait for
   * CADENCE_UPDATE_INTERVAL.
   */
  public static int CADENCE_UPDATE_THRESHOLD = 5;
  /**
   * Compared against differences of the media tick divided by 1000, the same scale as `now` in
   * onLiveDataChanged.
   */
  public static int CADENCE_UPDATE_INTERVAL = 1;

  @Override public String getTitle() {
    return Localized.get(R.string.android_app_live_running_cadence_tab_name_all_caps);
  }

  @BindView(R.id.cadence) TextView mCadence;
  @BindView(R.id.cadence_unit) TextView mCadenceUnit;
  @BindView(R.id.step_animation) StepAnimationView mStepAnimationView;

  public static CadencePageFragment newInstance() {
    CadencePageFragment fragment = new CadencePageFragment();
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
    View view = layoutInflater.inflate(R.layout.fragment_running_livescreen_cadence_page, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  private boolean mAnimationEnabled = false;


  @Override
  public void onDestroy() {
    super.onDestroy();
    disableAnimation();
  }

  @Override
  public void onResume() {
    super.onResume();
    WorkoutLiveData.getInstance().registerOnChangeHandler(this);
    WorkoutLiveData.getInstance().registerOnStepHandler(this);
    enableAnimation();
    // Set on every resume, so the unit label follows the current unit setting.
    mCadenceUnit.setText(UnitHelper.cadenceUnitShort());
  }

  @Override
  public void onPause() {
    super.onPause();
    WorkoutLiveData.getInstance().unregisterOnChangeHandler(this);
    WorkoutLiveData.getInstance().unregisterOnStepHandler(this);
    disableAnimation();
  }

  private FitnessEventHalfStepEvent.Handler mEventHandler;

  private double mLastDisplayedCadence;
  private double mDisplayedCadenceLastUpdateTime;

  // animation
  // Model, UI state for the step animation.
  private double mSpringLocation;         // in steps.
  private double mEstSpringNextLoc;       // in steps
  private long mEstSpringNextLocTime;     // The time at which mEstSpringNextLoc is estimated to reach.

  private long mLastStepTime;             // the time of the last step event.

  @Override
  public void onLiveDataChanged(WorkoutLiveData state) {
    double now = ((double) AndroidBridge.getMediaTimeTick())/1000;

    float newCadence = 0;

    // A cadence estimate older than 5 on this scale is shown as 0.
    if (now - state.estimated_cadence_last_update_time < 5) {
      newCadence = (float) pin(state.estimated_cadence, 0, 3000);
    }

    // Example: displayed 170, new 173 inside the interval keeps 170. A new value of 176 is shown
    // at once.
    if (Math.abs(newCadence - mLastDisplayedCadence) > CADENCE_UPDATE_THRESHOLD
            || (now - mDisplayedCadenceLastUpdateTime) > CADENCE_UPDATE_INTERVAL) {
      mLastDisplayedCadence = newCadence;
      mDisplayedCadenceLastUpdateTime = now;
      // The cast truncates, so 172.9 shows as 172.
      mCadence.setText(String.valueOf((int)newCadence));
    }
  }

  @Override
  public void onStep(WorkoutLiveData state) {
    long time = System.currentTimeMillis();
    // One spring unit per two steps. The phase wraps once per unit, so one animation cycle spans
    // two steps.
    mSpringLocation = state.step_count / 2.0;
    mEstSpringNextLocTime = time + (time - mLastStepTime) / 2;
    mEstSpringNextLoc = mSpringLocation + 0.25;
    mLastStepTime = time;
  }

  /**
   * Restarts the spring at rest on the current step target, with zero speed and acceleration, so
   * resuming causes no jump. The times use System.nanoTime, the time base of Choreographer frame
   * times, so the first frame's step is small.
   */
  private void enableAnimation() {
    // initialize state.
    long now = System.nanoTime();
    mSpringLocation = (double)WorkoutLiveData.getInstance().step_count / 2;
    mEstSpringNextLoc = mSpringLocation + 1.0;
    mEstSpringNextLocTime = now + (long) 1e9;
    mLastStepTime = now;
    mLastUpdateTime = now;

    // initialize integration state.
    mLastPos = mSpringLocation;
    mSpringLocation = mLastPos;
    mLastSpeed = 0.0f;
    mLastAccel = 0.0f;
    mAnimationEnabled = true;

    // Each post yields a single frame. doFrame reposts itself while mAnimationEnabled is true.
    Choreographer.getInstance().postFrameCallback(this);
  }

  private void disableAnimation() {
    // Cleared before removing the callback, so a frame already running does not repost.
    mAnimationEnabled = false;
    Choreographer.getInstance().removeFrameCallback(this);
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////
  // Physical simulation model to simulate the motion of the animation.
  //

  // Core model is Newton's Law, f=ma, simplified here as a spring.
  // f = k * dist where dist is the distance from our current location to the target, in steps.

  // Damping counteracts the spring to keep motions from overshooting the target.
  //
  // Our goal here isn't to simulate physics accurately. What we want is some motion on the
  // steps that looks good. Thus, we define m = 1 for simplicity.

  // Spring constant, chosen to roughly match the step to step size.
  private static final double SPRING_K = 8;
  // Damping coefficient, set to a value that looks reasonably good.
  private static final double DAMP_K = 4;

  // Integration state
  private double mLastPos;
  private double mLastSpeed;
  private double mLastAccel;
  private long mLastUpdateTime;

  @Override
  public void doFrame(long frameTimeNanos) {
    // Perform Euler integration.
    double timeStep = (double) (frameTimeNanos - mLastUpdateTime) / 1000000000.0;

    //  Collect forces:
    // Spring force:
    double f1 = (mSpringLocation - mLastPos) * SPRING_K;
    // Damping force:
    double f2 = mLastSpeed * DAMP_K;
    // With m = 1, this net force is also the acceleration.
    double totalForce = f1 - f2;

    // Average the last two acceleration values:
    double nextAccel = (mLastAccel + totalForce) / 2.0f;
    double nextSpeed = mLastSpeed + nextAccel * timeStep;
    double nextPos = mLastPos + timeStep * (mLastSpeed + nextSpeed)/2;

    // Keeps the previous position rather than storing NaN, which would freeze every later frame at
    // NaN.
    if (Double.isNaN(nextPos)) {
      nextPos = mLastPos;
    }

    // Update integration state
    double offset = 0.75;
    // Phase is the fractional part, always in [0, 1). At rest on an even step_count, the target is
    // a whole number and the phase is 0.25. On an odd count it is 0.75. For example, 3.9 gives
    // 3.15, so the phase is 0.15.
    double modPos = nextPos - offset;
    double phase = modPos - Math.floor(modPos);

    // The view is null after the bindings are cleared, and a frame can still arrive then.
    if (mStepAnimationView != null)
      mStepAnimationView.setPhase((float) phase);

    mLastPos = nextPos;
    mLastSpeed = nextSpeed;
    mLastAccel = totalForce;
    mLastUpdateTime = frameTimeNanos;
    if (mAnimationEnabled) {
      Choreographer.getInstance().postFrameCallback(this);
    }
  }

  private boolean isfinite(float v) {
    return (!Float.isInfinite(v)) && (!Float.isNaN(v));
  }

  /**
   * Clamps to [min, max]. NaN fails both comparisons and is returned as is.
   */
  private float pin(float in, float min, float max) {
    if (in < min) {
      return min;
    } else if (in > max) {
      return max;
    } else {
      return in;
    }
  }
}
