/*
 * Shows a switch whose state mirrors a native boolean, with a title whose text depends on that
 * state. Switch changes write the new value to the data source and ask its delegate to redraw.
 * updateUI builds the title from the switch's current state instead of rereading the source, so
 * setDataSource copies the native value onto the switch before refreshing.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;

import com.kyleduo.switchbutton.SwitchButton;

public class ToggleOptionView extends FrameLayout implements WorkoutConfigManager.ConfigView {

  public static class ToggleOptionDataSource extends WorkoutConfigManager.ConfigBlockDataSource {

    /**
     * Native code supplies the markup for the state the caller passes in, so on and off can have
     * different titles.
     */
    public CharSequence getText(boolean checked) {
      return SMLParser.parse(nativeGetText(mCppInstance, checked));
    }

    public boolean getChecked() {
      return nativeGetChecked(mCppInstance);
    }

    public void setChecked(boolean checked) {
      nativeSetChecked(mCppInstance, checked);
    }

    // private

    private ToggleOptionDataSource(long cppInstance) {
      super();
      mCppInstance = cppInstance;
    }

    private static native String nativeGetText(long cppInstance, boolean checked);

    private static native boolean nativeGetChecked(long cppInstance);

    private static native void nativeSetChecked(long cppInstance, boolean checked);

    private static ToggleOptionDataSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new ToggleOptionDataSource(cppInstance);
    }

  } // ToggleOptionDataSource

  @BindView(R.id.title_label) TextView mTitleLabel;
  @BindView(R.id.toggle_switch) SwitchButton mToggleSwitch;

  private ToggleOptionDataSource mDataSource;

  public ToggleOptionView(Context context) {
    super(context);
    setup(context);
  }

  public ToggleOptionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  public ToggleOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup(context);
  }

  private void setup(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.view_program_overview_toggle_option, this);
    ButterKnife.bind(this, view);
    mToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switch changes that happen before a data source is set are ignored here, and a missing
        // delegate is skipped.
        if (null != mDataSource) {
          mDataSource.setChecked(isChecked);
          if (null != mDataSource.getDelegate()) {
            // Only the delegate is refreshed here; this view's title is updated by updateUI, which
            // setChecked and setDataSource call.
            mDataSource.getDelegate().updateUI();
          }
        }
      }
    });
  }

  public boolean getChecked() {
    return mToggleSwitch.isChecked();
  }

  /**
   * If the state actually changes, the switch fires the change listener, which writes to any data
   * source; updateUI then retitles the view.
   */
  public void setChecked(boolean checked) {
    mToggleSwitch.setChecked(checked);
    updateUI();
  }

  public void setDataSource(ToggleOptionDataSource dataSource) {
    // Assigned before setChecked, so a change listener fired by the next line writes to and
    // notifies this new source.
    mDataSource = dataSource;
    mToggleSwitch.setChecked(mDataSource.getChecked());
    updateUI();
  }

  // implements ConfigView

  @Override
  public ToggleOptionDataSource getDataSource() {
    return mDataSource;
  }

  @Override
  public void updateUI() {
    if (null != mDataSource) {
      mTitleLabel.setText(mDataSource.getText(mToggleSwitch.isChecked()));
    }
  }

}
