/*
 * Shows a single-choice list of options read from a native-backed data source, with one OptionView
 * row per option. The chosen row turns red, shows a checkmark and expands its nested config views.
 * FlatListView owns the rows and the selected index, and each row keeps its own index and calls
 * back into changeValue when tapped. changeValue writes the new choice to the data source, and
 * updateUI reads it back and re-applies it, so the native index and the highlighted row stay in
 * step. Rows exist only once a data source has been set and updateUI has run.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;

import java.util.ArrayList;

public class FlatListView extends RelativeLayout implements WorkoutConfigManager.ConfigView {
  /**
   * Java handle for one native list block; every getter and setter forwards to the native object
   * through the stored mCppInstance handle, so nothing is cached on the Java side.
   */
  public static class FlatListDataSource extends WorkoutConfigManager.ConfigBlockDataSource {
    private FlatListDataSource(long cppObject) {
      mCppInstance = cppObject;
    }

    private static FlatListDataSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new FlatListDataSource(cppInstance);
    }

    public int getOptionCount() { return nativeGetOptionCount(mCppInstance); }
    public String getOptionName(int index) { return nativeGetOptionName(mCppInstance, index); }
    public void setOptionIndex(int index) { nativeSetOptionIndex(mCppInstance, index); }
    public int getOptionIndex() { return nativeGetOptionIndex(mCppInstance); }
    /**
     * Returns the nested config blocks shown under the given option; OptionView.setData treats an
     * empty array as having no detail view.
     */
    public WorkoutConfigManager.ConfigBlockDataSource[] getConfigBlocksOfOption(int index) { return nativeGetConfigBlocksOfOption(mCppInstance, index); }

    private static native int nativeGetOptionCount(long cppInstance);
    private static native String nativeGetOptionName(long cppInstance, int index);
    private static native void nativeSetOptionIndex(long cppInstance, int index);
    private static native int nativeGetOptionIndex(long cppInstance);
    private static native WorkoutConfigManager.ConfigBlockDataSource[] nativeGetConfigBlocksOfOption(long cppInstance, int index);
    private static native int nativeGetDefaultOption(long cppInstance);
  }

  /**
   * Checkmark placed in a selected row's icon label; it is parsed once and shared by all rows.
   */
  private static final CharSequence SELECTED_ICON = SMLParser.parse("{c:fusion red}{{ic24:checkmark}}{/c}");

  @BindView(R.id.list_view) LinearLayout mListView;

  private Context mContext;
  /**
   * One row per option, in option order; null means the rows must be rebuilt on the next updateUI.
   */
  private ArrayList<OptionView> mOptionViews;
  /**
   * Index of the highlighted row; reset to 0 whenever the rows are rebuilt.
   */
  private int mSelectedIndex;
  private FlatListDataSource mDataSource;

  public FlatListView(Context context) {
    super(context);
    setup(context);
  }

  public FlatListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  public FlatListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup(context);
  }

  /**
   * Inflates the list layout into this view and binds mListView, so each constructor leaves
   * mListView ready before updateUI adds rows to it.
   */
  private void setup(Context context) {
    mContext = context;
    LayoutInflater.from(context).inflate(R.layout.view_program_overview_flat_list, this);
    ButterKnife.bind(this);
  }

  // ConfigView

  public void setDataSource(FlatListDataSource dataSource) { if (dataSource != mDataSource) mOptionViews = null; mDataSource = dataSource; updateUI(); }
  /**
   * Rows read the delegate through this getter when they build their nested config views.
   */
  public FlatListDataSource getDataSource() { return mDataSource; }

  /**
   * Rows are rebuilt only when the option count or the data source changes. Otherwise, the existing rows
   * only refresh their names and config views. The native selection is then re-applied.
   */
  public void updateUI() {
    if (mDataSource != null) {
      int numOptions = mDataSource.getOptionCount();

      // An empty data source leaves no rows, so changeValue below is skipped.
      if (mOptionViews == null || mOptionViews.size() != numOptions) {
        this.mListView.removeAllViews();
        // Fresh rows start unselected, so 0 is only a starting point that changeValue below moves
        // to the native selection. For example, if getOptionIndex returns 2, row 0 gets
        // changeSelected(false) and row 2 gets changeSelected(true).
        this.mSelectedIndex = 0;
        this.mOptionViews = new ArrayList<>(numOptions);
        for (int i = 0; i < numOptions; i += 1) {
          OptionView optionView = new OptionView(mContext);
          optionView.setData(this, mDataSource, i);
          this.mOptionViews.add(optionView);
          this.mListView.addView(optionView);
        }
      } else {
        // The count is unchanged, so the rows and their nested views are kept and only their names
        // and config values are refreshed in place.
        for (int i = 0; i < numOptions; i += 1) {
          OptionView optionView = mOptionViews.get(i);
          optionView.updateUI();
        }
      }

      if (numOptions > 0) {
        // manualSelect is false, so this never toggles a detail view; it only re-highlights the
        // row and writes the same index back to the data source.
        changeValue(mDataSource.getOptionIndex(), false);
      }
    }
  }

  public void initOptions() {
  }

  /**
   * A tap on the row that is already selected (manualSelect true) only shows or hides its details.
   * Any other call moves the highlight and pushes the index to the native data source. For
   * example, with row 1 selected, tapping row 1 toggles its details, and tapping row 3 deselects
   * row 1 and selects row 3.
   */
  public void changeValue(int index, boolean manualSelect) { // PRECONDITION: 0 <= index < mOptionViews.size()
    if (mSelectedIndex == index && manualSelect) {
      mOptionViews.get(mSelectedIndex).toggleDetailView();
    } else {
      mOptionViews.get(mSelectedIndex).changeSelected(false);
      mSelectedIndex = index;
      mOptionViews.get(mSelectedIndex).changeSelected(true);
      if (mDataSource != null) {
        mDataSource.setOptionIndex(index);
      }
    }
  }

  // OptionView

  static class OptionView extends RelativeLayout {
    /**
     * Owning list, which receives this row's taps and supplies the delegate for nested views.
     */
    private FlatListView mFlatListView;
    private FlatListDataSource mDataSource;
    /**
     * Position of this row in the option list, used both to read the option name and to report
     * taps.
     */
    private int mIndex;
    /**
     * True when the option has nested config blocks; every detail-view operation checks it first.
     */
    private boolean mHasDetailView;
    /**
     * Nested views built inside mDetailView; they are filled only when mHasDetailView is true.
     */
    private WorkoutConfigManager.ConfigView[] mConfigViews;

    @BindView(R.id.option_line) RelativeLayout mOptionLine;
    @BindView(R.id.text) public TextView mTextView;
    @BindView(R.id.icon) TextView mIcon;
    @BindView(R.id.detail_view_container) RelativeLayout mDetailViewContainer;
    @BindView(R.id.detail_view) LinearLayout mDetailView;

    public OptionView(Context context) {
      super(context);
      LayoutInflater.from(context).inflate(R.layout.view_program_overview_flat_list_option_line, this);
      ButterKnife.bind(this);
    }

    /**
     * Must run once before the row's other methods, since it stores the list, data source and
     * index they all use. The nested config views are built from the list's data source delegate
     * and added to mDetailView.
     */
    void setData(FlatListView flatListView, FlatListDataSource dataSource, int index) {
      mFlatListView = flatListView;
      mDataSource = dataSource;
      mIndex = index;

      mTextView.setText(mDataSource.getOptionName(mIndex));

      if (mDataSource.getConfigBlocksOfOption(mIndex).length > 0) {
        mConfigViews = WorkoutConfigManager.initializeInContainerFromConfig(
            mDetailView,
            mDataSource.getConfigBlocksOfOption(mIndex),
            mFlatListView.getDataSource().getDelegate(),
            true);

        mHasDetailView = true;
      } else {
        mHasDetailView = false;
      }
    }

    /**
     * Refreshes the text and the nested views without rebuilding them, relying on setData having
     * filled mConfigViews.
     */
    void updateUI() {
      mTextView.setText(mDataSource.getOptionName(mIndex));

      if (mHasDetailView) {
        WorkoutConfigManager.updateViews(mConfigViews);
      }
    }

    @OnClick(R.id.option_line)
    public void onViewClicked() {
      // Passes manualSelect true, so tapping the row that is already selected toggles its details
      // instead of selecting it again.
      mFlatListView.changeValue(mIndex, true);
    }

    public void toggleDetailView() {
      if (mHasDetailView) {
        // Flips between GONE and VISIBLE; an INVISIBLE container counts as shown and becomes GONE.
        mDetailViewContainer.setVisibility(mDetailViewContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
      }
    }

    public void changeSelected(boolean selected) {
      // Selected rows get red text and the checkmark; unselected rows get primary black text and
      // an empty icon.
      mTextView.setTextColor(ApplicationContextReference.getColor(selected ? R.color.MoovFusionRed : R.color.MoovBlack_Primary));
      mIcon.setText(selected ? SELECTED_ICON : "");
      // Selecting always expands the details and deselecting always hides them, whatever the
      // toggled state was before.
      if (mHasDetailView) {
        mDetailViewContainer.setVisibility(selected ? View.VISIBLE : View.GONE);
      }
    }
  }
}
