/*
 * Shows a text label and a button whose texts come from a native-backed data source as markup
 * parsed by SMLParser. Tapping the button asks the data source's delegate to show a popup with the
 * popup text. setDataSource stores the source and refreshes the texts at once; until then, or
 * while the delegate is null, a tap does nothing.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;

public class LabelWithButtonView extends FrameLayout implements WorkoutConfigManager.ConfigView {
  /**
   * Each text getter fetches a native string and parses it on every call, so callers get styled
   * CharSequences instead of raw markup.
   */
  public static class LabelWithButtonDataSource extends WorkoutConfigManager.ConfigBlockDataSource {
    private LabelWithButtonDataSource(long cppObject) {
      mCppInstance = cppObject;
    }

    public CharSequence getText() { return SMLParser.parse(nativeGetText(mCppInstance)); }
    public CharSequence getButtonText() { return SMLParser.parse(nativeGetButtonText(mCppInstance)); }
    public CharSequence getPopupText() { return SMLParser.parse(nativeGetPopupText(mCppInstance)); }

    private static LabelWithButtonDataSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new LabelWithButtonDataSource(cppInstance);
    }

    private static native String nativeGetText(long cppInstance);
    private static native String nativeGetButtonText(long cppInstance);
    private static native String nativeGetPopupText(long cppInstance);
  }

  @BindView(R.id.title_label) TextView mTitleLabel;
  @BindView(R.id.button) TextView mButton;

  private LabelWithButtonDataSource mDataSource;

  public LabelWithButtonView(Context context) {
    super(context);
    setup(context);
  }

  public LabelWithButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  public LabelWithButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup(context);
  }

  /**
   * Binds mTitleLabel, mButton and the button click, so updateUI and buttonClicked rely on a
   * constructor having finished.
   */
  private void setup(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_program_overview_label_with_button, this);
    ButterKnife.bind(this);
  }

  @OnClick(R.id.button)
  void buttonClicked() {
    // Both checks are needed, because a tap can arrive before a data source is set and the
    // delegate can be null.
    if (mDataSource != null && mDataSource.getDelegate() != null) {
      mDataSource.getDelegate().showPopup(mDataSource.getPopupText());
    }
  }

  // ConfigView

  public void setDataSource(LabelWithButtonDataSource dataSource) { mDataSource = dataSource; updateUI(); }
  public LabelWithButtonDataSource getDataSource() { return mDataSource; }

  public void updateUI() {
    // With no data source the labels keep whatever text they already had.
    if (mDataSource != null) {
      mTitleLabel.setText(mDataSource.getText());
      mButton.setText(mDataSource.getButtonText());
    }
  }
}
