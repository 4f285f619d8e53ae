/*
 * Shows the current text of a native-backed entry field, or its placeholder when that text is
 * empty, next to an edit icon. Tapping anywhere on the view saves the data source with
 * WorkoutConfigManager under a fixed key, then asks the source's delegate to open
 * WorkoutNameSearchActivity. setDataSource refreshes the view at once, and updateUI waits until a
 * source exists.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;

public class TextEntryWithSearchBarView extends RelativeLayout implements WorkoutConfigManager.ConfigView {

  /**
   * Forwards the reads and the text write to native methods using the inherited handle;
   * getListData returns the native list as a string array.
   */
  public static class TextEntryWithSearchBarSource extends WorkoutConfigManager.ConfigBlockDataSource {

    public String getText() {
      return nativeGetText(mCppInstance);
    }

    public String getPlaceHolderText() {
      return nativeGetPlaceHolderText(mCppInstance);
    }

    public String[] getListData() {
      return nativeGetListData(mCppInstance);
    }

    public void setText(String text) {
      nativeSetText(mCppInstance, text);
    }

    // private

    private TextEntryWithSearchBarSource(long cppInstance) {
      super();
      mCppInstance = cppInstance;
    }

    private static native String nativeGetText(long cppInstance);

    private static native String nativeGetPlaceHolderText(long cppInstance);

    private static native String[] nativeGetListData(long cppInstance);

    private static native void nativeSetText(long cppInstance, String text);

    private static TextEntryWithSearchBarSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new TextEntryWithSearchBarSource(cppInstance);
    }

  } // TextEntryWithSearchBarSource

  @BindView(R.id.textView) TextView mTextView;
  @BindView(R.id.icon) TextView mIcon;

  private TextEntryWithSearchBarSource mDataSource;

  public TextEntryWithSearchBarView(Context context) {
    super(context);
    setup();
  }

  public TextEntryWithSearchBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  public TextEntryWithSearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup();
  }

  private void setup() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_program_overview_text_entry_with_search_bar, this);
    ButterKnife.bind(this, view);
    // The icon label is set once here from SML markup, not from the data source.
    mIcon.setText(SMLParser.parse("{{ic24:edit}}"));

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The source is stored under this key before the delegate is asked to open the search
        // screen.
        WorkoutConfigManager.saveConfig("KEY_PROGRAM_OVERVIEW_CONFIG_WORKOUT_NAME_SEARCH", mDataSource);
        mDataSource.getDelegate().showActivity(WorkoutNameSearchActivity.class);
      }
    });

  }

  public void setDataSource(TextEntryWithSearchBarSource dataSource) {
    mDataSource = dataSource;
    updateUI();
  }

  // implements ConfigView

  @Override
  public TextEntryWithSearchBarSource getDataSource() {
    return mDataSource;
  }

  @Override
  public void updateUI() {
    if (null != mDataSource) {
      // The hint shows only for empty text. For example, text "" shows the placeholder, while text
      // "Run" sets an empty hint, so an old placeholder does not linger.
      if (mDataSource.getText().isEmpty()) {
        mTextView.setHint(mDataSource.getPlaceHolderText());
      } else {
        mTextView.setHint("");
      }
      // The text is set in both cases, so empty text also replaces any earlier value.
      mTextView.setText(mDataSource.getText());
    }
  }

}
