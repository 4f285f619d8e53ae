/*
 * A single tab for the live-screen pager: a title inflated from a layout, with lines along the top
 * and bottom edges that are split between a normal paint and a selected paint according to a
 * percentage. A positive percentage paints the left part normal and the rest selected; a negative
 * one paints the left part selected and the rest normal. An index lets the owner map the tab back
 * to its page.
 */
package cc.moov.cycling.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class PageTab extends RelativeLayout implements TabPageIndicator.Tab {

    private Paint mNormalPaint;
    private Paint mSelectedPaint;
    /**
     * Lines are drawn 1dp in from the top and bottom edges; with the 2dp stroke centered on the
     * line, each stroke covers the outer 2dp exactly.
     */
    private float m1dp;
    private boolean mSelected;
    /**
     * At 0 both lines use the selected paint along their full width; moving toward 1 or -1 grows
     * the normal part from the left or the right.
     */
    private float mPercentage;

    @BindView(R.id.title)
    TextView mTitle;
    private int mIndex;


    public PageTab(Context context) {
        super(context);
        init(null, 0);
    }

    public PageTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PageTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.view_livescreen_page_tab, this);
        ButterKnife.bind(this, rootView);

        setSelected(false);

        mNormalPaint = new Paint();
        mNormalPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_2));
        mNormalPaint.setStyle(Paint.Style.STROKE);
        mNormalPaint.setColor(getResources().getColor(R.color.MoovBlack_300));

        mSelectedPaint = new Paint();
        mSelectedPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_2));
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setColor(getResources().getColor(R.color.MoovBlack));

        m1dp = getResources().getDimension(R.dimen.dp_1);

        // A layout does not call onDraw unless this flag is cleared, and the edge lines are drawn
        // there.
        setWillNotDraw(false);

        setGravity(Gravity.CENTER);

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();

        float top = m1dp;
        float bottom = h - m1dp;

        // Example with width 100: 0.25 draws normal from 0 to 25 and selected from 25 to 100;
        // -0.25 gives a split point of 75, selected from 0 to 75 and normal from 75 to 100.
        if (mPercentage >= 0) {
            float level = w * mPercentage;
            canvas.drawLine(0, top, level, top, mNormalPaint);
            canvas.drawLine(0, bottom, level, bottom, mNormalPaint);
            canvas.drawLine(level, top, w, top, mSelectedPaint);
            canvas.drawLine(level, bottom, w, bottom, mSelectedPaint);
        } else {
            float level = w * (1 + mPercentage);
            canvas.drawLine(0, top, level, top, mSelectedPaint);
            canvas.drawLine(0, bottom, level, bottom, mSelectedPaint);
            canvas.drawLine(level, top, w, top, mNormalPaint);
            canvas.drawLine(level, bottom, w, bottom, mNormalPaint);
        }
    }

    /**
     * Stores the flag and redraws only when it actually changes; onDraw itself reads only
     * mPercentage.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected != mSelected) {
            mSelected = selected;
            invalidate();
        }
    }

    /**
     * Redraws only when the value changes, so repeated scroll callbacks with the same value cost
     * nothing.
     */
    public void setPercentage(float percentage) {
        if (percentage != mPercentage) {
            mPercentage = percentage;
            invalidate();
        }
    }

    public void setText(CharSequence text) {
        mTitle.setText(text);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
