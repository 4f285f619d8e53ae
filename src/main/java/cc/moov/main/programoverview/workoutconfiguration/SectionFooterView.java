/*
 * Shows one block of styled text supplied by a native-backed data source. Each constructor
 * inflates and binds the layout, so mTextView exists before any data arrives. setDataSource stores
 * the source and refreshes the view; updateUI does nothing until a source is set.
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

public class SectionFooterView extends FrameLayout implements WorkoutConfigManager.ConfigView {

  public static class SectionFooterDataSource extends WorkoutConfigManager.ConfigBlockDataSource {

    /**
     * Runs the native string through SMLParser, giving the CharSequence that the label shows.
     */
    public CharSequence getText() {
      return SMLParser.parse(nativeGetText(mCppInstance));
    }

    // private

    private SectionFooterDataSource(long cppInstance) {
      super();
      mCppInstance = cppInstance;
    }

    private static native String nativeGetText(long cppInstance);

    private static SectionFooterDataSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new SectionFooterDataSource(cppInstance);
    }

  } // SectionFooterDataSource

  /**
   * Filled by ButterKnife.bind in setup.
   */
  @BindView(R.id.textView) TextView mTextView;

  private SectionFooterDataSource mDataSource;

  public SectionFooterView(Context context) {
    super(context);
    setup();
  }

  public SectionFooterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  public SectionFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup();
  }

  private void setup() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_program_overview_section_footer, this);
    // inflate with a non-null root attaches the layout to this FrameLayout and returns it, so the
    // binding searches this view's own tree.
    ButterKnife.bind(this, view);
  }

  public void setDataSource(SectionFooterDataSource dataSource) {
    mDataSource = dataSource;
    updateUI();
  }

  // implements ConfigView

  @Override
  public SectionFooterDataSource getDataSource() {
    return mDataSource;
  }

  @Override
  public void updateUI() {
    if (null != mDataSource) {
      mTextView.setText(mDataSource.getText());
    }
  }

}
