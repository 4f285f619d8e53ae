/*
 * Shows one card of the live boxing pause screen. The card has a colored top block with title,
 * difficulty, time and a rotating center metric, a progress bar, and up to three text buttons.
 * init inflates the layout and binds its views; setCardType then picks one of three color and
 * visibility styles, and the setters fill in text and click handlers. A java.util.Timer drives the
 * metric rotation and posts each step back to the view's thread, where setCenterMetric swaps the
 * texts and slides the old and new labels across. mTimer and mTimerTask are shared by the rotation
 * setup and the attach and detach hooks, so rotation pauses while detached and resumes where it
 * left off.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.MoovStyleSpan;
import cc.moov.sharedlib.common.Truss;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.ui.SelectableRoundedView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PauseOverlayCardView extends FrameLayout {
  /**
   * Period in milliseconds between center-metric changes. The first change runs at delay 0, so
   * five triples cycle in 5 × 2.5 = 12.5 seconds.
   */
  private static int TEXT_ROLLING_INTERVAL = 2500;

  @BindView(R.id.top_rounded_corner) SelectableRoundedView mTopRoundedCorner;
  @BindView(R.id.top_container) View mTopContainer;

  @BindView(R.id.title) TextView mTitle;
  @BindView(R.id.difficulty) TextView mDifficulty;
  @BindView(R.id.time) TextView mTime;
  @BindView(R.id.time_alternative) TextView mTimeAlternative;

  @BindView(R.id.center_metric_container) View mCenterMetricContainer;
  @BindView(R.id.center_metric) TextView mCenterMetric;
  @BindView(R.id.center_metric_description) TextView mCenterMetricDescription;
  @BindView(R.id.center_metric_animation) TextView mCenterMetricAnimation;
  @BindView(R.id.center_metric_description_animation) TextView mCenterMetricDescriptionAnimation;

  @BindView(R.id.progress_bar) PauseOverlayCardProgressBar mProgressBar;

  @BindView(R.id.bottom_container) View mBottomContainer;

  @BindView(R.id.left_button) TextView mLeftButton;
  @BindView(R.id.center_button) TextView mCenterButton;
  @BindView(R.id.right_button) TextView mRightButton;

  @BindView(R.id.bottom_rounded_corner) SelectableRoundedView mBottomRoundedCorner;

  /**
   * The rounded corner and the container get the same background color, so the corner matches the
   * block. These are the same view objects as mTopRoundedCorner and mTopContainer.
   */
  @BindViews({R.id.top_rounded_corner, R.id.top_container})
  List<View> mTopBackgrounds;

  @BindViews({R.id.bottom_container, R.id.bottom_rounded_corner})
  List<View> mBottomBackgrounds;

  /**
   * Every text in the top block, including the two animation copies, so setTopTextColor keeps the
   * outgoing and incoming metric labels the same color while they slide.
   */
  @BindViews({
      R.id.title,
      R.id.difficulty,
      R.id.time,
      R.id.time_alternative,
      R.id.center_metric,
      R.id.center_metric_description,
      R.id.center_metric_animation,
      R.id.center_metric_description_animation})
  List<TextView> mTopTexts;

  /**
   * Detach cancels and nulls mTimer but keeps mTimerTask, and onAttachedToWindow checks exactly
   * that pair to restart the rotation.
   */
  private Timer mTimer;
  private TimerTask mTimerTask;

  public PauseOverlayCardView(Context context) {
    super(context);
    init();
  }

  public PauseOverlayCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PauseOverlayCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Inflating with this view as parent adds the layout's children to this FrameLayout. Binding
   * must come after inflation because it looks the views up by ID.
   */
  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_boxing_livescreen_pause_overlay_card, this);
    ButterKnife.bind(this);
  }

  public void setTopBackgroundColor(int color) {
    for (View view : mTopBackgrounds) {
      view.setBackgroundColor(color);
    }
  }

  public void setBottomBackgroundColor(int color) {
    for (View view : mBottomBackgrounds) {
      view.setBackgroundColor(color);
    }
  }

  public void setTopTextColor(int color) {
    for (TextView view : mTopTexts) {
      view.setTextColor(color);
    }
  }

  /**
   * Each branch sets every color and visibility it controls, so a later call fully overrides the
   * earlier style. NOW_PLAYING shows mTime and the metric; NEXT and OTHER show mTimeAlternative
   * instead. NEXT adds the progress bar, and OTHER also hides the buttons.
   */
  public void setCardType(CardType cardType) {
    switch (cardType) {
      case NOW_PLAYING:
        setTopBackgroundColor(getResources().getColor(R.color.MoovRed));
        setTopTextColor(getResources().getColor(R.color.MoovWhite));
        setBottomBackgroundColor(getResources().getColor(R.color.MoovWhite));
        mTime.setVisibility(View.VISIBLE);
        mTimeAlternative.setVisibility(View.GONE);
        mCenterMetricContainer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.VISIBLE);
        break;
      case NEXT:
        setTopBackgroundColor(getResources().getColor(R.color.MoovBlack_100));
        setTopTextColor(getResources().getColor(R.color.MoovBlack));
        setBottomBackgroundColor(getResources().getColor(R.color.MoovWhite));
        mTime.setVisibility(View.GONE);
        mTimeAlternative.setVisibility(View.VISIBLE);
        mCenterMetricContainer.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mBottomContainer.setVisibility(View.VISIBLE);
        break;
      case OTHER:
        setTopBackgroundColor(getResources().getColor(R.color.MoovWhite));
        setTopTextColor(getResources().getColor(R.color.MoovBlack_500));
        setBottomBackgroundColor(getResources().getColor(R.color.MoovWhite));
        mTime.setVisibility(View.GONE);
        mTimeAlternative.setVisibility(View.VISIBLE);
        mCenterMetricContainer.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * The difficulty string is formatted with the difficulty and 6 as its two arguments. Both time
   * views get the same text, so whichever one the card type shows is current.
   */
  public void setBasicData(String title, int difficulty, int duration) {
    mTitle.setText(title);
    mDifficulty.setText(Localized.get(R.string.android_app_live_boxing_recap_difficulty, difficulty, 6));
    String time = UnitHelper.timeFromSeconds(duration, false);
    mTime.setText(time);
    mTimeAlternative.setText(time);
  }

  public void setDuration(int duration) {
    String time = UnitHelper.timeFromSeconds(duration, false);
    mTime.setText(time);
    mTimeAlternative.setText(time);
  }

  // texts holds (value, unit, description) triples that are shown in turn
  public void setCenterMetricTextsRotate(String[] texts) {
    // Cancel any earlier rotation first. A cancelled Timer can't be reused, so a new one is
    // created below.
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
    // i and firstRun are fields of the task, so they persist across ticks and across the
    // rescheduling in onAttachedToWindow.
    mTimerTask = new TimerTask() {
      int i = 0;
      boolean firstRun = true;

      @Override
      public void run() {
        // run executes on the Timer's background thread; posting moves the view updates onto the
        // view's own thread.
        PauseOverlayCardView.this.post(new Runnable() {
          @Override
          public void run() {
            // Wraps to the first triple when a full triple no longer fits. With 15 entries, i goes
            // 0, 3, 6, 9, 12, then 15 < 18 resets it to 0. With 7 entries, the trailing single
            // entry is never shown.
            if (texts.length < i+3) {
              i = 0;
            }
            // The first display is drawn without animation.
            PauseOverlayCardView.this.setCenterMetric(texts[i], texts[i + 1], texts[i + 2], !firstRun);
            i+=3;
            firstRun = false;
          }
        });
      }
    };
    mTimer = new Timer();
    // Delay 0 shows the first triple at once, then one per interval.
    mTimer.scheduleAtFixedRate(mTimerTask, 0, TEXT_ROLLING_INTERVAL);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Only resumes a rotation that was set up and then stopped by detach. A scheduled TimerTask
    // can't be scheduled again, so the old task is wrapped in a new one that just calls its run.
    // This keeps the old task's index and firstRun state.
    if (mTimerTask != null && mTimer == null) {
      final TimerTask rotation = mTimerTask;
      mTimerTask = new TimerTask() {
        @Override
        public void run() {
          rotation.run();
        }
      };
      mTimer = new Timer();
      mTimer.scheduleAtFixedRate(mTimerTask, 0, TEXT_ROLLING_INTERVAL);
    }
  }

  /**
   * Copies the currently shown texts into the animation labels before overwriting them, so those
   * labels hold the outgoing values.
   */
  private void setCenterMetric(String centerMetric, String centerMetricUnit, String centerMetricDescription, boolean showAnim) {
    mCenterMetricAnimation.setText(mCenterMetric.getText());
    mCenterMetricDescriptionAnimation.setText(mCenterMetricDescription.getText());
    // A null unit shows the value alone. Any other unit, even "", goes through Truss, so value
    // "12" with unit "" becomes "12 ". The span is pushed after the value, so it starts at the
    // space before the unit.
    if (centerMetricUnit == null) {
      mCenterMetric.setText(centerMetric);
    } else {
      Truss truss = new Truss();
      truss.append(centerMetric);
      truss.pushSpan(new MoovStyleSpan(R.style.Text_Headline));
      truss.append(' ');
      truss.append(centerMetricUnit);
      mCenterMetric.setText(truss.build());
    }
    mCenterMetricDescription.setText(centerMetricDescription);
    // Without animation the animation labels are left untouched. With it, the outgoing labels
    // slide from 0 to one card width left and then hide, while the incoming labels start one width
    // right and slide to 0, all over 200 ms.
    if (showAnim) {
      mCenterMetricAnimation.setTranslationX(0);
      mCenterMetricDescriptionAnimation.setTranslationX(0);
      mCenterMetricAnimation.setVisibility(View.VISIBLE);
      mCenterMetricDescriptionAnimation.setVisibility(View.VISIBLE);
      mCenterMetric.setTranslationX(getWidth());
      mCenterMetricDescription.setTranslationX(getWidth());
      animateLabel(mCenterMetricAnimation, -getWidth(), 200, true);
      animateLabel(mCenterMetricDescriptionAnimation, -getWidth(), 200, true);
      animateLabel(mCenterMetric, 0, 200, false);
      animateLabel(mCenterMetricDescription, 0, 200, false);
    }
  }

  /**
   * The end action hides the label only for outgoing labels; a null end action adds none.
   */
  private void animateLabel(final View label, float translationX, long duration, boolean isToGone) {
    label.animate()
        .translationX(translationX)
        .setDuration(duration)
        .withEndAction(isToGone ? new Runnable() {
          @Override
          public void run() {
            label.setVisibility(View.GONE);
          }
        } : null);
  }

  /**
   * Null hides the button; any other text, even empty, shows it. The center and right buttons
   * follow the same rule.
   */
  public void setLeftButtonText(String text) {
    mLeftButton.setVisibility(text == null ? View.GONE : View.VISIBLE);
    mLeftButton.setText(text);
  }

  /**
   * Active buttons use MoovRed; inactive ones use MoovBlack_500.
   */
  public void setLeftButtonActive(boolean isActive) {
    mLeftButton.setTextColor(getResources().getColor(isActive ? R.color.MoovRed : R.color.MoovBlack_500));
  }

  public void setLeftButtonCallback(OnClickListener callback) {
    mLeftButton.setOnClickListener(callback);
  }

  public void setCenterButtonText(String text) {
    mCenterButton.setVisibility(text == null ? View.GONE : View.VISIBLE);
    mCenterButton.setText(text);
  }

  public void setCenterButtonActive(boolean isActive) {
    mCenterButton.setTextColor(getResources().getColor(isActive ? R.color.MoovRed : R.color.MoovBlack_500));
  }

  public void setCenterButtonCallback(OnClickListener callback) {
    mCenterButton.setOnClickListener(callback);
  }

  public void setRightButtonText(String text) {
    mRightButton.setVisibility(text == null ? View.GONE : View.VISIBLE);
    mRightButton.setText(text);
  }

  public void setRightButtonActive(boolean isActive) {
    mRightButton.setTextColor(getResources().getColor(isActive ? R.color.MoovRed : R.color.MoovBlack_500));
  }

  public void setRightButtonCallback(OnClickListener callback) {
    mRightButton.setOnClickListener(callback);
  }

  /**
   * Passes the time straight to the progress bar, which setCardType makes visible only for NEXT.
   */
  public void startCountdown(long timer) {
    mProgressBar.startCountdown(timer);
  }

  enum CardType {
    NOW_PLAYING, NEXT, OTHER
  }
}
