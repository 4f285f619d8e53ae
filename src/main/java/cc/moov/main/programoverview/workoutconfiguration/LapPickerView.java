/*
 * Shows a swim lap-length row whose title comes from a native-backed data source. Tapping anywhere
 * on the row opens an alert with a LapLengthPicker preset from the stored swimming settings.
 * Saving writes the chosen length and unit both to SwimmingSettings and to the data source, then
 * calls the delegate's updateUI. Cancel leaves everything unchanged.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.ui.MoovAlertView;
import cc.moov.swimming.program.SwimmingSettings;
import cc.moov.swimming.ui.LapLengthPicker;

public class LapPickerView extends FrameLayout implements WorkoutConfigManager.ConfigView {
  /**
   * The setters push the picked unit and length to the native object; getText parses its native
   * markup with SMLParser.
   */
  public static class LapPickerDataSource extends WorkoutConfigManager.ConfigBlockDataSource {
    private LapPickerDataSource(long cppObject) {
      mCppInstance = cppObject;
    }

    public CharSequence getText() { return SMLParser.parse(nativeGetText(mCppInstance)); }
    public void setIsYard(boolean isYard) { nativeSetIsYard(mCppInstance, isYard); }
    public void setLapLengthInUnit(int lapLength) { nativeSetLapLengthInUnit(mCppInstance, lapLength); }

    private static LapPickerDataSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new LapPickerDataSource(cppInstance);
    }

    private static native String nativeGetText(long cppInstance);
    private static native void nativeSetLapLengthInUnit(long cppInstance, int length);
    private static native void nativeSetIsYard(long cppInstance, boolean isYard);
  }

  @BindView(R.id.title_label) TextView mTitleLabel;
  @BindView(R.id.dropdown_button) TextView mDropdownButton;

  private LapPickerDataSource mDataSource;

  public LapPickerView(Context context) {
    super(context);
    setup(context);
  }

  public LapPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  public LapPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup(context);
  }

  private void setup(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_program_overview_lap_picker, this);
    ButterKnife.bind(this);

    // The arrow has no listener of its own; the row-wide listener below handles taps.
    mDropdownButton.setText(SMLParser.parse("{{ic24:arrow_down}}"));

    this.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // A new picker and alert are built on each tap, preset from the saved settings rather than
        // from the data source.
        final LapLengthPicker lapLengthPicker = new LapLengthPicker(getContext());
        lapLengthPicker.setLapLength(SwimmingSettings.getLapLength());
        // Unit code 1 means yards, which matches the 0/1 coding written on save.
        lapLengthPicker.setIsYard(SwimmingSettings.getLapLengthUnit() == 1);

        final MoovAlertView alertView = new MoovAlertView(getContext());
        alertView.setTitle(Localized.get(R.string.common_swimming_set_lap_length_title));
        alertView.setBodyView(lapLengthPicker);
        alertView.setButtonTexts(new String[]{Localized.get(R.string.common_cancel_all_caps), Localized.get(R.string.common_save_all_caps)});
        alertView.setCallback(new MoovAlertView.Callback() {
          @Override
          public void buttonClicked(int pressedButtonIndex) {
            // Buttons are indexed in setButtonTexts order, so 1 is Save and 0 is Cancel.
            if (pressedButtonIndex == 1) {
              // unit 0 is meters, 1 is yards
              SwimmingSettings.setLapLengthUnit(!lapLengthPicker.getIsYard() ? 0 : 1);
              // Settings are saved before the data source is updated, so the next picker opens
              // with the values just chosen.
              SwimmingSettings.setLapLength(lapLengthPicker.getLapLength());

              // The length is in the picked unit; for example, 25 with isYard true is stored as 25
              // yards.
              mDataSource.setIsYard(lapLengthPicker.getIsYard());
              mDataSource.setLapLengthInUnit(lapLengthPicker.getLapLength());
              // When no delegate is set, the refresh is skipped and the title stays as it was
              // until the next updateUI.
              if (mDataSource.getDelegate() != null) {
                mDataSource.getDelegate().updateUI();
              }
            }
          }
        });
        alertView.show();
      }
    });
  }

  // ConfigView

  public void setDataSource(LapPickerDataSource dataSource) { mDataSource = dataSource; updateUI(); }
  public LapPickerDataSource getDataSource() { return mDataSource; }

  public void updateUI() {
    if (mDataSource != null) {
      mTitleLabel.setText(mDataSource.getText());
    }
  }
}
