/*
 * Shows one block of styled header text supplied by a native-backed data source. Each constructor
 * inflates and binds the layout first, so mTextView exists before any data arrives. setDataSource
 * stores the source and refreshes the view; updateUI is a no-op while no source is set.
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

import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;

public class SectionHeaderView extends FrameLayout implements WorkoutConfigManager.ConfigView {

  public static class SectionHeaderDataSource extends WorkoutConfigManager.ConfigBlockDataSource {

    /**
     * Converts the native string with SMLParser into the CharSequence that the label shows.
     */
    public CharSequence getText() {
      return SMLParser.parse(nativeGetText(mCppInstance));
    }

    // private

    private SectionHeaderDataSource(long cppInstance) {
      super();
      mCppInstance = cppInstance;
    }

    private static native String nativeGetText(long cppInstance);

    private static SectionHeaderDataSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new SectionHeaderDataSource(cppInstance);
    }

  } // SectionHeaderDataSource

  /**
   * Set by ButterKnife.bind during setup.
   */
  @BindView(R.id.textView) TextView mTextView;

  private SectionHeaderDataSource mDataSource;

  public SectionHeaderView(Context context) {
    super(context);
    setup();
  }

  public SectionHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  public SectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup();
  }

  private void setup() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_program_overview_section_header, this);
    // Because inflate attaches to this view and returns it, the binding looks up ids within this
    // header's own tree.
    ButterKnife.bind(this, view);
  }

  public void setDataSource(SectionHeaderDataSource dataSource) {
    mDataSource = dataSource;
    updateUI();
  }

  // implements ConfigView

  @Override
  public SectionHeaderDataSource getDataSource() {
    return mDataSource;
  }

  @Override
  public void updateUI() {
    if (null != mDataSource) {
      mTextView.setText(mDataSource.getText());
    }
  }

}
