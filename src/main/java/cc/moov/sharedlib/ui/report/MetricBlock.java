/*
 * Shows one report metric as a title text and a content text, both inflated from a layout.
 * Attributes are read before inflation, so their colors and text can be applied as soon as the two
 * text views are found. The setters ignore null text and act only once the views exist.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import butterknife.ButterKnife;

import cc.moov.one.R;

/**
 * Report metric view with a title and a metric value.
 */
public class MetricBlock
        extends LinearLayout {
    protected TextView mContentView;
    protected TextView mTitleView;

    public MetricBlock(Context context) {
        super(context);
        init(context, null);
    }

    public MetricBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MetricBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context appContext, AttributeSet attrs) {
        // Read attributes
        String title = null;
        String content = null;
        // Title and content colors fall back to these resources when no attribute supplies one.
        int defaultTitleColor = getResources().getColor(R.color.MoovBlack_500);
        int defaultContentColor = getResources().getColor(R.color.MoovBlack);
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ReportMetricBlock);
            title = attributes.getString(2);
            content = attributes.getString(0);
            defaultTitleColor = attributes.getColor(3, defaultTitleColor);
            defaultContentColor = attributes.getColor(1, defaultContentColor);
            attributes.recycle();
        }
        // Inflate
        final LayoutInflater inflater = LayoutInflater.from(CalligraphyContextWrapper.wrap(getContext()));
        final View rootView = inflater.inflate(R.layout.view_report_metric_block, this);
        mTitleView = ButterKnife.findById(rootView, R.id.title);
        mContentView = ButterKnife.findById(rootView, R.id.content);
        // Apply attributes
        mTitleView.setTextColor(defaultTitleColor);
        mContentView.setTextColor(defaultContentColor);
        setTitle(title);
        setContent(content);
    }

    /**
     * A null title keeps the current text, so it never clears the text from the layout.
     */
    public void setTitle(CharSequence title) {
        if (title != null && mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Returns null only if the title view has not been found.
     */
    public CharSequence getTitle() {
        return mTitleView != null ? mTitleView.getText() : null;
    }

    public void setContent(CharSequence content) {
        if (content != null && mContentView != null) {
            mContentView.setText(content);
        }
    }

    public CharSequence getContent() {
        return mContentView != null ? mContentView.getText() : null;
    }

    public void setTitleColor(int color) {
        if (mTitleView != null) {
            mTitleView.setTextColor(color);
        }
    }

    public void setContentColor(int color) {
        if (mContentView != null) {
            mContentView.setTextColor(color);
        }
    }
}
