/*
 * Builds the pause screen of a live boxing round from two PauseOverlayCardView instances, one for
 * the current stage and one for the next suggested stage, plus back and end-workout controls. init
 * fixes the card styles, default button texts and click listeners. fillData then reads the current
 * session and fills both cards, with different buttons for a finished round and a paused one.
 * Every user action and the 30-second auto-start go to a Delegate; while none is set, they are
 * ignored. mTimer holds the auto-start countdown and is cancelled on detach or by stopTimer.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.boxing.program.BoxingWorkoutManager;
import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.graphics.DrawableHelper;

import java.text.NumberFormat;

public class PauseOverlayView extends LinearLayout {
  /**
   * These localized labels are resolved once, when the class is first loaded, not per view.
   */
  private static final String START_NOW = Localized.get(R.string.android_app_live_boxing_recap_start_now_all_caps);
  private static final String RESUME = Localized.get(R.string.android_app_live_boxing_recap_resume_all_caps);
  private static final String RESTART = Localized.get(R.string.android_app_live_boxing_recap_restart_all_caps);
  /**
   * Impact is divided by this value, so it is shown in multiples of 9.8; for example, 19.6 shows
   * as 2.
   */
  public static final float GRAVITY_OF_EARTH = 9.8f;

  private Delegate mDelegate;

  @BindView(R.id.left_arrow_icon) ImageView mLeftArrowIcon;
  @BindView(R.id.now_playing_title) TextView mNowPlayingTitle;
  @BindView(R.id.now_playing) PauseOverlayCardView mNowPlaying;
  @BindView(R.id.up_next) PauseOverlayCardView mUpNext;
  @BindView(R.id.end_workout) View mEndWorkout;

  private CountDownTimer mTimer;

  public PauseOverlayView(Context context) {
    super(context);
    init();
  }

  public PauseOverlayView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PauseOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * The listener fields used below are instance initializers, which run before the constructor
   * body calls init, so they are already set here. The button texts set here are defaults that
   * fillData and setAutoStartCountdownTime later replace.
   */
  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_boxing_livescreen_pause_overlay, this);
    ButterKnife.bind(this);
    mNowPlaying.setCardType(PauseOverlayCardView.CardType.NOW_PLAYING);
    mUpNext.setCardType(PauseOverlayCardView.CardType.NEXT);

    mUpNext.setLeftButtonActive(false);
    mUpNext.setLeftButtonText(null);
    mUpNext.setRightButtonText(null);
    mUpNext.setCenterButtonText(START_NOW);

    mNowPlaying.setLeftButtonText(null);
    mNowPlaying.setCenterButtonText(null);
    mNowPlaying.setRightButtonText(null);

    // On the now-playing card, left and center restart and right resumes. On the up-next card,
    // center and right start the next round; its left button gets no listener and is used for the
    // countdown text.
    mNowPlaying.setLeftButtonCallback(mRestart);
    mNowPlaying.setCenterButtonCallback(mRestart);
    mNowPlaying.setRightButtonCallback(mResume);
    mUpNext.setRightButtonCallback(mStartNextRound);
    mUpNext.setCenterButtonCallback(mStartNextRound);

    mLeftArrowIcon.setImageDrawable(DrawableHelper.changeColor(getResources().getDrawable(R.drawable.ic_chevron_left), getResources().getColor(R.color.MoovWhite)));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the auto-start, so onFinish can't start the next round after the overlay leaves the
    // window.
    stopTimer();
  }

  public void stopTimer() {
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }

  private final OnClickListener mRestart = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (mDelegate != null) {
        mDelegate.restartRound();
      }
    }
  };

  private final OnClickListener mResume = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (mDelegate != null) {
        mDelegate.resumeRound();
      }
    }
  };

  private final OnClickListener mStartNextRound = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (mDelegate != null) {
        mDelegate.startNextRound();
      }
    }
  };

  public void setDelegate(Delegate delegate) {
    this.mDelegate = delegate;
  }

  /**
   * Both the current and the next suggested stage are read without null checks, so the session
   * must have both. The metric array holds five (value, unit, description) triples: score, targets
   * hit, speed, impact and power.
   */
  public void fillData(boolean isFinal, float score, int targetsHit, float speed, float impact,
      float power) {
    BoxingWorkoutSession.Stage stage = BoxingWorkoutSession.getInstance().currentStage();
    BoxingWorkoutSession.Stage nextStage = BoxingWorkoutSession.getInstance().getNextSuggestedStage();
    mNowPlaying.setBasicData(stage.stage_name, stage.difficulty, stage.duration);

    // The integer instance rounds half-even rather than truncating, so 86.5 gives 86 and 87.5
    // gives 88. The other format allows up to two fraction digits, so an impact of 12.0 gives 12.0
    // / 9.8 ≈ 1.2245 and shows as 1.22. Both formats use the default locale's separators.
    NumberFormat floorFormat = NumberFormat.getIntegerInstance();
    NumberFormat oneDecimalFormat = NumberFormat.getNumberInstance();
    oneDecimalFormat.setMaximumFractionDigits(2);
    mNowPlaying.setCenterMetricTextsRotate(new String[] {
        floorFormat.format(score),
        "",
        isFinal
            ? Localized.get(R.string.app_live_boxing_recap_final_score)
            : Localized.get(R.string.app_live_boxing_current_score),
        floorFormat.format(targetsHit),
        "",
        Localized.get(R.string.app_report_boxing_rounds_header_targets_hit),
        UnitHelper.speedFromMeterPerSecond(speed),
        UnitHelper.speedUnit(),
        Localized.get(R.string.app_live_boxing_recap_speed),
        oneDecimalFormat.format(impact / GRAVITY_OF_EARTH),
        Localized.get(R.string.unit_impact_unit),
        Localized.get(R.string.app_live_boxing_recap_power),
        floorFormat.format(power),
        Localized.get(R.string.app_live_boxing_recap_reaction_time_unit),
        Localized.get(R.string.app_live_boxing_recap_reaction_time)
    });
    mUpNext.setBasicData(nextStage.stage_name, nextStage.difficulty, nextStage.duration);
    mNowPlayingTitle.setText(isFinal ? Localized.get(R.string.android_app_live_boxing_recap_round_complete)
        : Localized.get(R.string.android_app_live_boxing_recap_now_playing));
    // A finished round offers only restart on the now-playing card and puts START_NOW on the
    // up-next right button. A paused round offers restart and resume and keeps START_NOW in the
    // center.
    if (isFinal) {
      mUpNext.setRightButtonText(START_NOW);
      mUpNext.setCenterButtonText(null);

      mNowPlaying.setLeftButtonText(null);
      mNowPlaying.setCenterButtonText(RESTART);
      mNowPlaying.setRightButtonText(null);
    } else {
      mUpNext.setRightButtonText(null);
      mUpNext.setCenterButtonText(START_NOW);

      mNowPlaying.setLeftButtonText(RESTART);
      mNowPlaying.setCenterButtonText(null);
      mNowPlaying.setRightButtonText(RESUME);
    }
    // End workout is shown only when the workout manager already has a result.
    mEndWorkout.setVisibility(BoxingWorkoutManager.getInstance().hasResult() ? View.VISIBLE : View.GONE);
  }

  /**
   * timeSpent is in seconds, formatted the same way as the stage duration.
   */
  public void setCurrentPlayingTime(int timeSpent) {
    mNowPlaying.setDuration(timeSpent);
  }

  @OnClick(R.id.back_to_difficulty)
  void backToDifficultyClicked() {
    if (mDelegate != null) {
      mDelegate.backToDifficulty();
    }
  }

  @OnClick(R.id.end_workout)
  void endWorkoutClicked() {
    if (mDelegate != null) {
      mDelegate.endWorkout();
    }
  }

  /**
   * Restarts the 30 000 ms countdown from scratch: the progress bar and label are reset and any
   * earlier timer is cancelled. The new timer ticks each second and calls startNextRound when it
   * ends, unless stopTimer or detach cancels it first.
   */
  public void startCountdown() {
    int autoStart = 30000;
    mUpNext.startCountdown(autoStart);
    setAutoStartCountdownTime(autoStart);

    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
    mTimer = new CountDownTimer(autoStart, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        setAutoStartCountdownTime(millisUntilFinished);
      }

      @Override
      public void onFinish() {
        if (mDelegate != null) {
          mDelegate.startNextRound();
        }
      }
    };
    mTimer.start();
  }

  /**
   * Integer division cuts milliseconds to whole seconds, so 29 400 shows as 29. This also moves
   * START_NOW to the right button and hides the center one, replacing the centered START_NOW that
   * fillData sets for a paused round.
   */
  public void setAutoStartCountdownTime(long autoStart) {
    mUpNext.setLeftButtonText(Localized.get(R.string.android_app_live_boxing_recap_auto_play, autoStart / 1000));
    mUpNext.setCenterButtonText(null);
    mUpNext.setRightButtonText(START_NOW);
  }

  /**
   * Receives every action of the overlay, from the click listeners and from the countdown's
   * onFinish.
   */
  public interface Delegate {
    void backToDifficulty();

    void resumeRound();

    void restartRound();

    void startNextRound();

    void endWorkout();
  }
}
