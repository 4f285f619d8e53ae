/*
 * Shows one scroll wheel per column of a native-backed picker model and keeps the wheels and the
 * model in step. setDataSource stores the model and calls updateUI, which rebuilds the wheels only
 * when the column count changes and then reloads each wheel's range and selection. Row labels come
 * from the model through a formatter. A user scroll reports the new row to the model, then
 * refreshes this view and the model's delegate.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PickerView extends LinearLayout implements WorkoutConfigManager.ConfigView {

  /**
   * Thin Java wrapper over a native object: each call forwards to a static native method with the
   * handle held in the inherited mCppInstance field.
   */
  public static class PickerDataSource extends WorkoutConfigManager.ConfigBlockDataSource {

    public int getColumnsCount() {
      return nativeGetColumnsCount(mCppInstance);
    }

    public int getCountOfColumn(int columnIndex) {
      return nativeGetCountOfColumn(mCppInstance, columnIndex);
    }

    public String getContentRowInColumn(int rowIndex, int columnIndex) {
      return nativeGetContentRowInColumn(mCppInstance, rowIndex, columnIndex);
    }

    public int getRowIndexInColumn(int columnIndex) {
      return nativeGetRowIndexInColumn(mCppInstance, columnIndex);
    }

    /**
     * Pushes the user's choice into the native model; the view then re-reads every column through
     * updateUI.
     */
    public void didSelectRowInColumn(int rowIndex, int columnIndex) {
      nativeDidSelectRowInColumn(mCppInstance, rowIndex, columnIndex);
    }

    // private

    private PickerDataSource(long cppInstance) {
      super();
      mCppInstance = cppInstance;
    }

    private static native int nativeGetColumnsCount(long cppInstance);

    private static native int nativeGetCountOfColumn(long cppInstance, int columnIndex);

    private static native String nativeGetContentRowInColumn(long cppInstance, int rowIndex, int columnIndex);

    private static native int nativeGetRowIndexInColumn(long cppInstance, int columnIndex);

    private static native int nativeGetDefaultRowIndexInColumn(long cppInstance, int columnIndex);

    private static native void nativeDidSelectRowInColumn(long cppInstance, int rowIndex, int columnIndex);

    private static PickerDataSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new PickerDataSource(cppInstance);
    }

  } // PickerDataSource

  private PickerDataSource mDataSource;
  /**
   * One NumberPicker per column, in column order; null until the first updateUI that has a data
   * source.
   */
  private ArrayList<NumberPicker> mPickers;

  public PickerView(Context context) {
    super(context);
    setup();
  }

  public PickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup();
  }

  private void setup() {
    setOrientation(LinearLayout.HORIZONTAL);
  }

  public void setDataSource(PickerDataSource dataSource) {
    mDataSource = dataSource;
    updateUI();
  }

  // implements ConfigView

  @Override
  public PickerDataSource getDataSource() {
    return mDataSource;
  }

  @Override
  public void updateUI() {
    if (null != mDataSource) {
      int columnsCount = mDataSource.getColumnsCount();
      // Wheels are rebuilt only when the column count changes, so scrolling keeps the same
      // widgets. For example, 2 wheels and a model that now reports 3 columns rebuilds all three.
      if ((null == mPickers) || (columnsCount != mPickers.size())) {
        initPickers(columnsCount);
      }
      for (int i = 0; i < columnsCount; ++i) {
        NumberPicker picker = mPickers.get(i);
        picker.setMinValue(0);
        // Wheel values are row indexes: a column of 5 rows gives the range 0..4. Each column must
        // report at least one row, or the max would be -1.
        picker.setMaxValue(mDataSource.getCountOfColumn(i) - 1);
        picker.setValue(mDataSource.getRowIndexInColumn(i));
      }
    }
  }

  // private

  private void initPickers(int columnsCount) {
    // The old wheels leave the layout here and leave mPickers when the list is replaced.
    removeAllViews();
    mPickers = new ArrayList<>(columnsCount);
    for (int i = 0; i < columnsCount; ++i) {
      NumberPicker picker = new NumberPicker(getContext());
      try {
        // Reflection swaps the private divider drawable for a themed color. If the field is
        // missing or inaccessible, the exception is ignored and the default divider stays.
        Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
        field.setAccessible(true);
        field.set(picker, new ColorDrawable(ApplicationContextReference.getColor(R.color.MoovBlack_Divider)));
      } catch (Exception ex) { }
      mPickers.add(picker);
      picker.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
      addView(picker);
      picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
      picker.setWrapSelectorWheel(false);
      try {
        // An empty filter array removes the input filters on the internal edit field; any failure
        // is ignored.
        Field field = NumberPicker.class.getDeclaredField("mInputText");
        field.setAccessible(true);
        ((EditText)field.get(picker)).setFilters(new InputFilter[]{});
      } catch (Exception ex) { }

      // Copied for each pass so that each formatter and listener reports its own column.
      final int columnIndex = i;
      picker.setFormatter(new NumberPicker.Formatter() {
        @Override
        public String format(int row) {
          return mDataSource.getContentRowInColumn(row, columnIndex);
        }
      });
      picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
          // Order matters: the model is updated first so that updateUI reads the new selection,
          // and the delegate redraws after both.
          mDataSource.didSelectRowInColumn(newVal, columnIndex);
          updateUI();
          mDataSource.getDelegate().updateUI();
        }
      });
    }
  }

}
