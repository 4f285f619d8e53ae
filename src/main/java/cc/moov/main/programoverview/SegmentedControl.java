/*
 * Draws a pill-shaped segmented control behind a row of equal-width TextView items added with
 * addItem. onDraw strokes the outline and dividers, then fills the pressed item and the active
 * item. Each item's touch listener records which item is pressed, and its click listener changes
 * the active item and fires the callbacks. setActiveItem stores the index, recolors every item's
 * text and schedules a redraw. Every color setter passes its color through Theme.mixColor together
 * with MoovWhite before storing it.
 */
package cc.moov.main.programoverview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.Theme;

public class SegmentedControl extends LinearLayout {
    public interface OnSelectedCallback {
        void itemSelected(int i);
    }

    public interface OnItemClickedCallback {
        void itemClicked(int i);
    }

    /**
     * Fires only when a click changes the active item.
     */
    private OnSelectedCallback mOnSelectedCallback;
    /**
     * Fires on every item click, including a click on the item that is already active.
     */
    private OnItemClickedCallback mOnItemClickedCallback;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    private RectF mRectF = new RectF();

    /**
     * The pill's height in pixels, set to 28 dp in setup; the pill is centered vertically whatever
     * the view's height is.
     */
    private int mVisualHeight = 0;

    /**
     * All these colors start at 0, so the setBorderColor call in setup sees the inactive text
     * color and the selected color equal to the border color, and derives both from the border
     * color.
     */
    private int mBorderColor = 0;
    private int mSelectedColor = 0;
    private int mHighlightedColor = 0;
    private int mInactiveTextColor = 0;
    private int mActiveTextColor = 0;
    private int mDisabledTextColor = 0;
    private boolean mSelectedColorEnabled = true;

    private int mActiveItem = 0;
    /**
     * -1 means no item is being pressed.
     */
    private int mHighlightedItem = -1;

    public SegmentedControl(Context context) {
        super(context);
        setup();
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public SegmentedControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        mActiveTextColor = getResources().getColor(R.color.MoovWhite);
        mDisabledTextColor = Theme.mixColor(getResources().getColor(R.color.MoovWhite), getResources().getColor(R.color.MoovBlack_Disabled));

        setHighlightedColor(getResources().getColor(R.color.MoovBlack_ButtonOverlay));
        setBorderColor(getResources().getColor(R.color.MoovBlack_Secondary));

        // A LinearLayout skips onDraw by default; without this call the outline and backgrounds
        // would never be drawn.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER);

        mVisualHeight = ApplicationContextReference.getPixelsOfDp(28);
    }

    public void addItem(CharSequence title) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        ApplicationContextReference.applyMoovStyle(view, R.style.Text_B2);
        // Must come before onItemAdded, which takes the item's index from getChildCount() - 1.
        addView(view);
        onItemAdded(view);
        // Recolors all items, including the new one, for the current active index.
        setActiveItem(mActiveItem);
    }

    public void setBorderColor(int borderColor) {
        int c = Theme.mixColor(getResources().getColor(R.color.MoovWhite), borderColor);

        // Also update descendant text views if we've been using border color as the inactive text color.
        if (mInactiveTextColor == mBorderColor) {
            setInactiveTextColor(c);
        }

        // If we've been using the same color for the border and the selected item, update it too.
        if (mSelectedColor == mBorderColor) {
            mSelectedColor = c;
        }

        // Assigned only after the two comparisons above, which need the previous border color.
        mBorderColor = c;

        // postInvalidate can also be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setHighlightedColor(int highlightedColor) {
        mHighlightedColor = Theme.mixColor(getResources().getColor(R.color.MoovWhite), highlightedColor);
        postInvalidate();
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = Theme.mixColor(getResources().getColor(R.color.MoovWhite), selectedColor);
        postInvalidate();
    }

    public void setInactiveTextColor(int textColor) {
        mInactiveTextColor = Theme.mixColor(getResources().getColor(R.color.MoovWhite), textColor);
        // Re-applying the active item pushes the new color to every item's text.
        setActiveItem(mActiveItem);
    }

    public void setActiveTextColor(int textColor) {
        mActiveTextColor = Theme.mixColor(getResources().getColor(R.color.MoovWhite), textColor);
        setActiveItem(mActiveItem);
    }

    public void setSelectedColorEnabled(boolean enabled) {
        mSelectedColorEnabled = enabled;
        postInvalidate();
    }

    public void setActiveItem(int activeItem) {
        mActiveItem = activeItem;
        postInvalidate();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast relies on every child being a TextView, as addItem creates.
            TextView view = (TextView) getChildAt(i);
            if (view != null) {
                // A disabled item gets the disabled color even when it is the active one;
                // otherwise only the active index gets the active color.
                int c = view.isEnabled() ? (i == mActiveItem) ? mActiveTextColor : mInactiveTextColor : mDisabledTextColor;
                view.setTextColor(c);
            }
        }
    }

    public int getActiveItem() {
        return mActiveItem;
    }

    public void setOnSelectedCallback(OnSelectedCallback cb) {
        mOnSelectedCallback = cb;
    }

    public void setOnItemClickedCallback(OnItemClickedCallback cb) {
        mOnItemClickedCallback = cb;
    }

    private void onItemAdded(View view) {
        // Measure each item as equally sized.
        LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        // Weight 1 with width 0 gives each item an equal share of the width.
        params.weight = 1;
        params.width = 0;
        view.setLayoutParams(params);

        // The index this item has at the moment it is appended; the click and touch handlers below
        // report it.
        final int id = getChildCount() - 1;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-clicking the active item skips the selection callback but still reaches the
                // clicked callback below.
                if (mActiveItem != id) {
                    setActiveItem(id);
                    if (mOnSelectedCallback != null) {
                        mOnSelectedCallback.itemSelected(id);
                    }
                }
                if (mOnItemClickedCallback != null) {
                    mOnItemClickedCallback.itemClicked(id);
                }
            }
        });

        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Only the first pressed item is highlighted; a press on another item is
                    // ignored until the first one is released or cancelled.
                    if (mHighlightedItem < 0) {
                        mHighlightedItem = id;
                        invalidate();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mHighlightedItem == id) {
                        mHighlightedItem = -1;
                        invalidate();
                    }
                }
                // Returning false lets the view go on to its normal click handling.
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int itemCount = getChildCount();

        // The integer division comes before adding 0.5; for example, h = 40 with a 28 px pill
        // gives top 6.5 and bottom 33.5. The half-pixel insets keep the 1 px stroke inside the
        // pill area.
        float top = (h - mVisualHeight) / 2 + 0.5f;
        float bottom = (h + mVisualHeight) / 2 - 0.5f;
        float tail = getPaddingStart() + 0.5f;
        float head = w - getPaddingEnd() - 0.5f;

        // Draw the default rounded rect with segment lines.
        mPaint.setColor(mBorderColor);

        mPath.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mRectF.set(tail, top, tail + mVisualHeight - 0.5f, bottom);
        // The left cap sweeps from the bottom through the left to the top. The right cap then runs
        // from the top around to the bottom, and arcTo joins the two with the straight top edge;
        // close adds the bottom edge.
        mPath.arcTo(mRectF, 90, 180);
        mRectF.set(head - mVisualHeight + 0.5f, top, head, bottom);
        mPath.arcTo(mRectF, 270, 180);
        mPath.close();
        canvas.drawPath(mPath, mPaint);

        for (int i = 0; i < itemCount - 1; i++) {
            // For example, with tail 0.5, head 299.5 and 3 items, dividers fall at about 100.2 and
            // 199.8.
            float x = tail + (head - tail) * (i + 1) / itemCount;
            canvas.drawLine(x, top, x, bottom, mPaint);
        }

        // Draw the highlighted background.
        if (mHighlightedItem >= 0) {
            drawBackgroundOfItem(canvas, mHighlightedItem, tail, top, head, bottom, itemCount, mHighlightedColor);
        }

        // Draw the active selection background.
        if (mSelectedColorEnabled) {
            drawBackgroundOfItem(canvas, mActiveItem, tail, top, head, bottom, itemCount, mSelectedColor);
        }

        // Children draw after onDraw, so the item text stays on top of the fills.
        super.onDraw(canvas);
    }

    /**
     * Builds one item's fill. The first item gets a rounded left end and the last a rounded right
     * end, while the other edges are straight at the divider positions; a single item gets both
     * rounded ends.
     */
    void drawBackgroundOfItem(Canvas canvas, int item, float tail, float top, float head, float bottom, int itemCount, int backgroundColor) {
        mPath.reset();

        if (item == 0) {
            mRectF.set(tail, top, tail + mVisualHeight - 0.5f, bottom);
            mPath.arcTo(mRectF, 90, 180);
        } else {
            // The item's left edge, at the same position as the divider drawn before it.
            float x = tail + (head - tail) * item / itemCount;
            mPath.moveTo(x, bottom);
            mPath.lineTo(x, top);
        }

        if (item == itemCount - 1) {
            mRectF.set(head - mVisualHeight + 0.5f, top, head, bottom);
            mPath.arcTo(mRectF, 270, 180);
        } else {
            // The right edge runs top to bottom, and close then returns along the bottom to where
            // the path started.
            float x = tail + (head - tail) * (item + 1) / itemCount;
            mPath.lineTo(x, top);
            mPath.lineTo(x, bottom);
        }

        mPath.close();

        mPaint.setColor(backgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);
    }
}
