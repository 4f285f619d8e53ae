/*
 * Shows a clickable row with text and a right arrow that opens a page of further configuration
 * blocks. A tap records in the native data source that the user has opened the link, then hands
 * the page title and blocks to the data source's delegate to display. showHint reports true until
 * that flag is set, so the hint stays shown until the first tap.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;

public class LinkToConfigView extends RelativeLayout implements WorkoutConfigManager.ConfigViewWithHint {

  /**
   * Context kept from construction for building the config page intent.
   */
  private Context mContext;
  private LinkToConfigSource mDataSource;
  @BindView(R.id.textView) TextView mTextView;
  @BindView(R.id.arrow_label) TextView mArrowLabel;

  public LinkToConfigView(Context context) {
    super(context);
    setup(context);
  }

  public LinkToConfigView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  public LinkToConfigView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup(context);
  }

  private void setup(Context context) {
    mContext = context;
    ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_program_overview_link_to_config, this));
    // The arrow glyph is set once here from an SML icon token and never changes.
    mArrowLabel.setText(SMLParser.parse("{{ic24:arrow_right}}"));

    setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        // The flag is stored before the page opens, so a later showHint call already returns
        // false.
        mDataSource.setUserHasOpenedLink(true);
        openConfigPage();
      }
    });
  }

  public void setDataSource(LinkToConfigSource dataSource) {
    mDataSource = dataSource;
    updateUI();
  }

  @Override
  public LinkToConfigSource getDataSource() {
    return mDataSource;
  }

  @Override
  public void updateUI() {
    // Only the text depends on the data source; the arrow is fixed in setup.
    if (mDataSource != null) {
      // Update the text from the data source
      mTextView.setText(mDataSource.getText());
    }
  }

  @Override
  public boolean showHint() {
    return !mDataSource.getUserHasOpenedLink();
  }

  public void openConfigPage() {
    // The intent is built but not started; the delegate shows the config page
    Intent startConfigPageIntent = new Intent(mContext, ConfigPageActivity.class);
    startConfigPageIntent.putExtra("title", mDataSource.getPageTitle());

    // Page title and blocks both come fresh from native; the blocks are returned as a
    // ConfigBlockDataSource array for the delegate to render.
    mDataSource.getDelegate().showConfigPageWithTitle(mDataSource.getPageTitle(), mDataSource.getConfigBlocks());
  }

  public static class LinkToConfigSource extends WorkoutConfigManager.ConfigBlockDataSource {
    private static LinkToConfigSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new LinkToConfigSource(cppInstance);
    }

    private LinkToConfigSource(long cppInstance) {
      mCppInstance = cppInstance;
    }

    public CharSequence getText() {
      // Unlike the level chooser's texts, the native string is returned as-is without SMLParser.
      return nativeGetText(mCppInstance);
    }

    public CharSequence getPageTitle() {
      return nativeGetPageTitle(mCppInstance);
    }

    public WorkoutConfigManager.ConfigBlockDataSource[] getConfigBlocks() {
      return nativeGetConfigBlocks(mCppInstance);
    }

    public boolean getUserHasOpenedLink() {
      return nativeGetUserHasOpenedLink(mCppInstance);
    }

    public void setUserHasOpenedLink(boolean hasOpenedLink) {
      nativeSetUserHasOpenedLink(mCppInstance, hasOpenedLink);
    }

    // Native interface
    native private static String nativeGetText(long cppInstance);
    native private static String nativeGetPageTitle(long cppInstance);
    native private static WorkoutConfigManager.ConfigBlockDataSource[] nativeGetConfigBlocks(long cppInstance);
    native private static boolean nativeGetUserHasOpenedLink(long cppInstance);
    native private static void nativeSetUserHasOpenedLink(long cppInstance, boolean hasOpenedLink);
  }
}
