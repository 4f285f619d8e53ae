/*
 * A vertical table whose header row and data rows are fed by native code through a driver
 * callback. Setup inflates the layout, binds a header row and a recycler view, and registers a
 * callback with the driver. Its titlesSetter stores column titles and weights and fills the
 * header. Its dataSetter copies row texts, colors and progress values from a native-backed data
 * source into a cached RowData array. The adapter then draws each cached row into an item view
 * that shows one weighted text per column above a colored progress bar, refreshing either every
 * row or one row, as the data source reports.
 */
package cc.moov.main.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.Theme;

import java.util.ArrayList;

public class TableBlock extends LinearLayout {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private RecyclerView.Adapter<ViewHolder> mAdapter;

    @BindView(R.id.header)
    TableBlockItemView mHeader;

    private String[] mTitles;
    /**
     * Column weights from the last titlesSetter call, reused for every data row; while null, new
     * labels get weight 1.
     */
    private double[] mSizes;
    /**
     * Cached rows read from the data source; null until the first dataSetter call, and that null
     * forces a full rebuild.
     */
    private RowData[] mRows;
    private Driver.Callback mCallback;

    public TableBlock(Context context, Driver driver) {
        super(context);
        setup(driver);
    }

    private void setup(Driver driver) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_common_livescreen_table_block, this);
        ButterKnife.bind(this);

        // The header shows only titles, so its progress bar is collapsed and its labels use the T1
        // style. The style must be set before the first setTexts, because it is applied only when
        // labels are created.
        mHeader.removeProgressBar();
        mHeader.setStyle(R.style.Text_T1);

        mAdapter = new RecyclerView.Adapter<TableBlock.ViewHolder>() {

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TableBlockItemView itemView = new TableBlockItemView(getContext());
                // Match-parent width lets the weighted labels spread across the whole row.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                RowData row = mRows[position];
                // Column widths follow mSizes, but labels a recycled item view already has keep
                // the weight they were given when created, since setItemCount sets weights only on
                // new labels.
                holder.view.setTexts(row.contents, mSizes);
                // The row's color string goes through the theme to become a color int before it
                // reaches the progress bar.
                int color = Theme.colorFromStyleString(row.color);
                holder.view.setProgress(color, (float) row.progress);
            }

            @Override
            public int getItemCount() {
                return mRows == null ? 0 : mRows.length;
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Turning off change animations means each notifyItemChanged redraws the row in place
        // instead of animating the change.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        mCallback = new Driver.Callback() {
            @Override
            public void titlesSetter(String[] labels, double[] sizes) {
                mTitles = labels;
                mSizes = sizes;
                mHeader.setTexts(labels, sizes);
            }

            @Override
            public void dataSetter(DataSource drawf) {
                int numberOfColumns = drawf.numberOfColumns();
                // A full rebuild happens when the source reports that all rows changed or nothing
                // is cached yet. Otherwise only the row at rowIndexOfLastChange is reread, which
                // requires the row count to be unchanged and that index to fall inside the cached
                // array.
                if (drawf.changeAll() || mRows == null) {
                    int numberOfRows = drawf.numberOfRows();
                    mRows = new RowData[numberOfRows];
                    for (int i = 0; i < numberOfRows; i++) {
                        mRows[i] = rowFromDataSetter(drawf, i, numberOfColumns);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    int index = drawf.rowIndexOfLastChange();
                    mRows[index] = rowFromDataSetter(drawf, index, numberOfColumns);
                    mAdapter.notifyItemChanged(index);
                }
            }

            // Copies one row out of native code: its color, its progress and one text per column,
            // e.g. with 3 columns this makes 3 native text calls for that row.
            private RowData rowFromDataSetter(DataSource df, int index, int numberOfColumns) {
                RowData row = new RowData();
                row.color = df.color(index);
                row.progress = df.progress(index);
                row.contents = new String[numberOfColumns];
                for (int j = 0; j < numberOfColumns; j ++) {
                    row.contents[j] = df.text(index, j);
                }
                return row;
            }
        };
        // Registration hands the callback to native code, so it comes last, after the adapter and
        // the layout manager it uses are in place.
        driver.setCallback(mCallback);
    }

    /**
     * Holds a native instance handle and passes the callback to native code along with it;
     * instances are made only by the private static factory.
     */
    public static class Driver extends LiveScreenDriver.BlockDriver {

        public abstract static class Callback {

            public abstract void titlesSetter(final String[] titles, double[] sizes);
            public abstract void dataSetter(DataSource drawf);
        }

        private final long mCppInstance;

        private Driver(long cppInstance) {
            mCppInstance = cppInstance;
        }

        public void setCallback(Callback callback) {
            nativeSetCallback(mCppInstance, callback);
        }

        private static Driver fromNativeCreateWithCppInstance(long cppInstance) {
            return new Driver(cppInstance);
        }

        private static native void nativeSetCallback(long cppInstance, Callback callback);
    }

    /**
     * A thin reader over native table data: each accessor passes the stored handle to a static
     * native method. Within this class it is read only by dataSetter.
     */
    private static class DataSource {

        long mCppInstance;

        private DataSource(long cppInstance) {
            mCppInstance = cppInstance;
        }

        public int numberOfRows() {
            return nativeNumberOfRows(mCppInstance);
        }

        public int numberOfColumns() {
            return nativeNumberOfColumns(mCppInstance);
        }

        public int rowIndexOfLastChange() {
            return nativeRowIndexOfLastChange(mCppInstance);
        }

        public boolean changeAll() {
            return nativeChangeAll(mCppInstance);
        }

        public String text(int rowIndex, int columnIndex) {
            return nativeText(mCppInstance, rowIndex, columnIndex);
        }

        public double progress(int rowIndex) {
            return nativeProgress(mCppInstance, rowIndex);
        }

        public String color(int rowIndex) {
            return nativeColor(mCppInstance, rowIndex);
        }

        private static DataSource fromNativeCreateWithCppInstance(long cppInstance) {
            return new DataSource(cppInstance);
        }

        private static native int nativeNumberOfRows(long cppInstance);

        private static native int nativeNumberOfColumns(long cppInstance);

        private static native int nativeRowIndexOfLastChange(long cppInstance);

        private static native boolean nativeChangeAll(long cppInstance);

        private static native String nativeText(long cppInstance, int row, int col);

        private static native double nativeProgress(long cppInstance, int rowIndex);

        private static native String nativeColor(long cppInstance, int rowIndex);
    }

    /**
     * One cached row: a text per column, a theme color string, and a progress value that the bar
     * draws as a fraction of its width.
     */
    private static class RowData {

        String[] contents;
        String color;
        double progress;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TableBlockItemView view;

        ViewHolder(TableBlockItemView itemView) {
            super(itemView);
            this.view = itemView;
        }
    }

    /**
     * One table row, inflated from its own layout: a divider, a container of weighted text labels
     * and a progress bar. Labels are added or removed on demand to match the column count.
     */
    static class TableBlockItemView extends FrameLayout {

        @BindView(R.id.progress_bar)
        ProgressBar mProgressBar;

        @BindView(R.id.text_view_container)
        LinearLayout mTextViewContainer;

        @BindView(R.id.divider)
        View mDivider;

        private int mStyle = R.style.Text_T3;

        ArrayList<TextView> mLabels = new ArrayList<>();

        public TableBlockItemView(Context context) {
            super(context);
            setup();
        }

        public TableBlockItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setup();
        }

        public TableBlockItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setup();
        }

        private void setup() {
            LayoutInflater.from(getContext()).inflate(R.layout.view_common_livescreen_table_block_item, this);
            ButterKnife.bind(this);
            mDivider.setBackgroundColor(Theme.mixColor(getResources().getColor(R.color.MoovBlack), getResources().getColor(R.color.MoovWhite_Divider)));
        }

        public void setStyle(int styleId) {
            mStyle = styleId;
        }

        /**
         * The label list is resized to the label count first, so every index read below exists;
         * sizes only matter for labels that are newly added.
         */
        public void setTexts(String[] labels, double[] sizes) {
            setItemCount(labels.length, sizes);
            for (int i = 0; i < labels.length; i ++) {
                TextView view = mLabels.get(i);
                view.setText(labels[i]);
            }
        }

        public void setProgress(int color, float progress) {
            mProgressBar.setColor(color);
            mProgressBar.setProgress(progress);
        }

        /**
         * Removes extra labels from the end, then appends new ones. Only the first label is
         * start-aligned; every later one is end-aligned. Each new label gets zero width and a
         * weight from sizes at its own index, or 1 when sizes is null or too short, e.g. sizes {2,
         * 1} with 3 labels give weights 2, 1, 1.
         */
        private void setItemCount(int count, double[] sizes) {
            while (mLabels.size() > count) {
                int index = mLabels.size() - 1;
                TextView tv = mLabels.get(index);
                mTextViewContainer.removeView(tv);
                mLabels.remove(index);
            }
            while (mLabels.size() < count) {
                TextView newTextView = new TextView(getContext());
                ApplicationContextReference.applyMoovStyle(newTextView, mStyle);
                newTextView.setTextColor(getResources().getColor(R.color.MoovWhite));
                newTextView.setTextAlignment(mLabels.isEmpty() ? View.TEXT_ALIGNMENT_TEXT_START : View.TEXT_ALIGNMENT_TEXT_END);
                newTextView.setGravity(Gravity.CENTER_VERTICAL | (mLabels.isEmpty() ? Gravity.START : Gravity.END));
                mTextViewContainer.addView(newTextView);
                // The label has no layout params until addView supplies default ones, so they are
                // read and adjusted only after adding it.
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) newTextView.getLayoutParams());
                params.width = 0;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.weight = sizes != null && sizes.length > mLabels.size() ? (float) sizes[mLabels.size()] : 1;
                newTextView.setLayoutParams(params);
                mLabels.add(newTextView);
            }
        }

        /**
         * Collapses the bar by setting its height to 0 and reapplying the params so layout is
         * redone; the view stays in the hierarchy.
         */
        public void removeProgressBar() {
            mProgressBar.getLayoutParams().height = 0;
            mProgressBar.setLayoutParams(mProgressBar.getLayoutParams());
        }
    }

    /**
     * Fills one rectangle from the left edge across the progress fraction of the width, e.g.
     * progress 0.25 on a 400 px bar fills 100 px. Values outside 0 to 1 are drawn as given.
     */
    static class ProgressBar extends View {

        private Paint mPaint = new Paint();
        private float mProgress;
        private int mColor;

        public ProgressBar(Context context) {
            super(context);
        }

        public ProgressBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setProgress(float progress) {
            mProgress = progress;
            invalidate();
        }

        public void setColor(int color) {
            mColor = color;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mColor);
            int h = getHeight();
            float w = getWidth();
            canvas.drawRect(0, 0, mProgress * w, h, mPaint);
        }
    }
}
