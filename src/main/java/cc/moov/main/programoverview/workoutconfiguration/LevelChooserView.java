/*
 * Shows a level picker whose stepper, level label and goal label mirror a level value held by a
 * native-backed data source. setDataSource loads the native minimum, maximum and current level
 * into the stepper, then installs the value-changed callback. After that, each stepper change
 * writes the level back through setLevel, asks the data source's delegate to refresh, and
 * re-renders this view. When a data source is set, updateUI first pulls the data source's level
 * into the stepper if they differ, so the native value wins, and then renders both labels from the
 * stepper value.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.main.programoverview.Stepper;
import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;

public class LevelChooserView extends LinearLayout implements WorkoutConfigManager.ConfigView {

  /**
   * Null until setDataSource runs; while it is null, updateUI and the stepper callback skip all
   * data source work.
   */
  private LevelChooserDataSource mDataSource;
  @BindView(R.id.level_label) TextView mLevelLabel;
  @BindView(R.id.stepper_control) Stepper mStepperControl;
  @BindView(R.id.goals_label) TextView mGoalsLabel;

  public LevelChooserView(Context context) {
    super(context);
    setup(context);
  }

  public LevelChooserView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  public LevelChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup(context);
  }

  private void setup(Context context) {
    // Inflates the layout with this view as its root and binds the three @BindView fields; they
    // are null before this call, so every constructor calls it right after super.
    ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_program_overview_level_chooser, this));
  }

  private void setupStepperOnValueChangeCallback() {
    // Order matters: setLevel runs first, so both the delegate's updateUI and this view's updateUI
    // read the new level back from the data source rather than a stale one.
    mStepperControl.setOnValueChangedCallback(new Stepper.OnValueChangedCallback() {
      @Override
      public void valueChanged(int value) {
        if (mDataSource != null) {
          mDataSource.setLevel(value);
          if (mDataSource.getDelegate() != null) {
            mDataSource.getDelegate().updateUI();
          }
        }

        // Also runs when no data source is set, in which case updateUI does nothing.
        updateUI();
      }
    });
  }

  private void teardownStepperOnValueChangeCallback() {
    // With a null callback, value changes made in code cannot reach setLevel or the delegate.
    mStepperControl.setOnValueChangedCallback(null);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);

    mStepperControl.setEnabled(enabled);

    // Both labels share one colour, primary when enabled and the disabled shade otherwise; the
    // stepper gets its own enabled flag just above.
    final int contentColor = enabled ?
                             getResources().getColor(R.color.MoovBlack_Primary) :
                             getResources().getColor(R.color.MoovBlack_Disabled);

    mLevelLabel.setTextColor(contentColor);
    mGoalsLabel.setTextColor(contentColor);
  }

  public void setDataSource(final LevelChooserDataSource dataSource) {
    mDataSource = dataSource;

    // Teardown the on value changed callback
    teardownStepperOnValueChangeCallback();

    // Update the values of the stepper
    mStepperControl.setMinValue(mDataSource.getMinLevel());
    // The callback was cleared above, so these calls, including setValue, only load the stepper
    // and cannot write the level back or trigger the delegate.
    mStepperControl.setMaxValue(mDataSource.getMaxLevel());
    mStepperControl.setValue(mDataSource.getLevel());

    // Add back the value changed callback
    setupStepperOnValueChangeCallback();

    // Renders the labels for the level just loaded, and hides the goal label if that level has no
    // goal text.
    updateUI();
  }

  @Override
  public LevelChooserDataSource getDataSource() {
    return mDataSource;
  }

  @Override
  public void updateUI() {
    if (mDataSource != null) {
      // Example: the data source holds level 4 while the stepper still shows 2 after another block
      // changed the level; the stepper is set to 4 and both labels are rendered for 4.
      if (mStepperControl.getValue() != mDataSource.getLevel()) {
        mStepperControl.setValue(mDataSource.getLevel());
      }

      mLevelLabel.setText(mDataSource.getLevelTextForLevel((mStepperControl.getValue())));
      mGoalsLabel.setText(mDataSource.getGoalTextForLevel(mStepperControl.getValue()));
      // Empty goal text makes the label GONE, so it takes no space, rather than leaving a blank
      // line.
      mGoalsLabel.setVisibility(mGoalsLabel.getText().length() == 0 ? GONE : VISIBLE);
    }
  }

  /**
   * Wraps a native object whose handle is stored in the inherited mCppInstance. Each getter and
   * setter forwards that handle to a static native method with nothing cached, so every call
   * returns the current native value.
   */
  public static class LevelChooserDataSource extends WorkoutConfigManager.ConfigBlockDataSource {
    private static LevelChooserDataSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new LevelChooserDataSource(cppInstance);
    }

    private LevelChooserDataSource(long cppInstance) {
      mCppInstance = cppInstance;
    }

    public int getMinLevel() {
      return nativeGetMinLevel(mCppInstance);
    }
    public int getMaxLevel() {
      return nativeGetMaxLevel(mCppInstance);
    }

    public CharSequence getLevelTextForLevel(int level) {
      // The native string goes through SMLParser.parse, and the label receives the parsed
      // CharSequence rather than the raw text; the goal text is handled the same way.
      return SMLParser.parse(nativeGetLevelTextForLevel(mCppInstance, level));
    }

    public CharSequence getGoalTextForLevel(int level) {
      return SMLParser.parse(nativeGetGoalTextForLevel(mCppInstance, level));
    }

    public void setLevel(int value) {
      nativeSetLevel(mCppInstance, value);
    }

    public int getLevel() {
      return nativeGetLevel(mCppInstance);
    }

    // Native interface
    native private static int nativeGetMinLevel(long cppInstance);
    native private static int nativeGetMaxLevel(long cppInstance);
    native private static String nativeGetLevelTextForLevel(long cppInstance, int value);
    native private static String nativeGetGoalTextForLevel(long cppInstance, int value);
    native private static void nativeSetLevel(long cppInstance, int value);
    native private static int nativeGetLevel(long cppInstance);
  }
}
