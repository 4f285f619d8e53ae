/*
 * Lays out metric blocks side by side at equal widths and lets callers fill them by position. The
 * number of blocks and their semicolon-separated titles and contents come from XML attributes in
 * init, or later from setItemCount, setTitles and setContents. The title and content colors held
 * here are applied to each new block and pushed to all blocks when changed.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

import java.util.ArrayList;

/**
 * Horizontal layout filled with metric blocks.
 */
public class MetricListView
        extends LinearLayout {

    /**
     * Blocks in display order. Index i matches title and content i, since blocks are only appended
     * or removed from the end.
     */
    ArrayList<MetricBlock> mMetricBlocks;
    /**
     * A value of 0 means no color was set, so new blocks keep their own default colors.
     */
    private int mTitleColor;
    private int mContentColor;

    public MetricListView(Context context) {
        super(context);
        init(context, null);
    }

    public MetricListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MetricListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context appContext, AttributeSet attrs) {
        mMetricBlocks = new ArrayList<>();
        // Read attributes
        int metricCount = 0;
        String metricTitles = null;
        String metrics = null;
        if (attrs != null) {
            // Read metric list view attrs
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ReportMetricListView);
            metricCount = attributes.getInt(1, 0);
            metricTitles = attributes.getString(2);
            metrics = attributes.getString(0);
            attributes.recycle();
            // Read metric block attrs (default values for title and content)
            attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ReportMetricBlock);
            mTitleColor = attributes.getColor(3, 0);
            mContentColor = attributes.getColor(1, 0);
            attributes.recycle();
        }
        // Layout as horizontal
        setOrientation(LinearLayout.HORIZONTAL);
        // Apply fields
        String[] titlesArray = metricTitles != null ? metricTitles.split(";") : null;
        String[] contentsArray = metrics != null ? metrics.split(";") : null;
        // Example: count 3 with titles "Pace;Time" gives blocks titled Pace and Time, and a third
        // that keeps its layout text. Any entries beyond the count are dropped.
        for (int i = 0; i < metricCount; ++i) {
            String title = titlesArray != null && titlesArray.length > i ? titlesArray[i] : null;
            String content = contentsArray != null && contentsArray.length > i ? contentsArray[i] : null;
            addMetricBlock(title, content);
        }
    }

    /**
     * Blocks are built on the application context from ApplicationContextReference. A null title
     * or content leaves the block's own text.
     */
    public void addMetricBlock(String title, String content) {
        MetricBlock metricBlock = new MetricBlock(ApplicationContextReference.getContext());
        if (mTitleColor != 0) {
            metricBlock.setTitleColor(mTitleColor);
        }
        if (mContentColor != 0) {
            metricBlock.setContentColor(mContentColor);
        }
        addView(metricBlock);
        mMetricBlocks.add(metricBlock);
        metricBlock.setTitle(title);
        metricBlock.setContent(content);
        // Weight needed for equal width
        metricBlock.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
    }

    /**
     * The position must be between 0 and the block count minus 1, or ArrayList.get throws.
     */
    public void setTitle(int position, String title) {
        mMetricBlocks.get(position).setTitle(title);
    }

    public void setContent(int position, CharSequence content) {
        mMetricBlocks.get(position).setContent(content);
    }

    /**
     * Stored so that blocks added later get the same color.
     */
    public void setTitleColor(int color) {
        mTitleColor = color;
        for (MetricBlock metricBlock : mMetricBlocks) {
            metricBlock.setTitleColor(color);
        }
    }

    public void setContentColor(int color) {
        mContentColor = color;
        for (MetricBlock metricBlock : mMetricBlocks) {
            metricBlock.setContentColor(color);
        }
    }

    /**
     * Grows by appending empty blocks and shrinks by removing from the end. A count of 0 or less
     * removes every block.
     */
    public void setItemCount(int count) {
        while (count > mMetricBlocks.size()) {
            addMetricBlock(null, null);
        }
        while (count < mMetricBlocks.size()) {
            MetricBlock block = mMetricBlocks.get(mMetricBlocks.size() - 1);
            removeView(block);
            mMetricBlocks.remove(block);
        }
    }

    /**
     * Grows the list when there are more titles than blocks, but never shrinks it. split drops
     * trailing empty entries, so "A;B;" gives two titles. Blocks past the last title receive null,
     * which keeps their current text.
     */
    public void setTitles(String serializedTitles) {
        String[] titlesArray = serializedTitles.split(";");
        if (titlesArray.length > mMetricBlocks.size()) {
            setItemCount(titlesArray.length);
        }
        for (int i = 0; i < mMetricBlocks.size(); ++i) {
            String title = i < titlesArray.length ? titlesArray[i] : null;
            setTitle(i, title);
        }
    }

    /**
     * Follows the same rules as setTitles, applied to contents.
     */
    public void setContents(String serializedContents) {
        String[] contentsArray = serializedContents.split(";");
        if (contentsArray.length > mMetricBlocks.size()) {
            setItemCount(contentsArray.length);
        }
        for (int i = 0; i < mMetricBlocks.size(); ++i) {
            String content = i < contentsArray.length ? contentsArray[i] : null;
            setContent(i, content);
        }
    }
}
