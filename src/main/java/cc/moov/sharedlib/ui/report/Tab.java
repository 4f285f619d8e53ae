/*
 * A centered TextView tab that switches text color when its selection changes and draws an
 * underline along its bottom edge, split into two colors at a point set by setPercentage. For p >=
 * 0 the normal color runs from the left to p times the width and the selected color covers the
 * rest; for p < 0 the selected color runs to (1+p) times the width and the normal color covers the
 * rest. With width 100, 0.3 gives normal 0–30 and selected 30–100, while -0.3 gives selected 0–70
 * and normal 70–100, so 0 draws the whole line in the selected color. The index is only stored for
 * callers.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cc.moov.one.R;

public class Tab extends TextView {
    private float m1dp;
    private Paint mSelectedPaint;
    private Paint mNormalPaint;
    private boolean mSelected;
    private float mPercentage;
    private int mIndex;
    private int mSelectedTextColor;
    private int mTextColor;

    public Tab(Context context) {
        super(context);
        init(null, 0);
    }

    public Tab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public Tab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load underline colors
        final int lightColor = getResources().getColor(R.color.MoovMain);
        final int boldColor = getResources().getColor(R.color.MoovSecondary);
        setSelected(false);

        mNormalPaint = new Paint();
        mNormalPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_2));
        mNormalPaint.setStyle(Paint.Style.STROKE);
        mNormalPaint.setColor(lightColor);

        mSelectedPaint = new Paint();
        mSelectedPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_2));
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setColor(boldColor);

        m1dp = getResources().getDimension(R.dimen.dp_1);

        setWillNotDraw(false);
        setGravity(Gravity.CENTER);
        // Both text colors start as the current text color, so selection shows no color change
        // until setSelectedTextColor is called.
        mTextColor = getCurrentTextColor();
        mSelectedTextColor = mTextColor;
        setTextColor(((mSelected)? mSelectedTextColor:mTextColor));
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        final float width = getWidth();
        final float height = getHeight();
        final float m4dp = m1dp;

        final float margin = height - m1dp; // Draw on border bottom
        if(mPercentage >= 0) {
            final float pos = width * mPercentage;

            canvas.drawLine(0, margin, pos, margin, mNormalPaint);
            canvas.drawLine(pos, margin, width, margin, mSelectedPaint);
        }
        else {
            final float pos = width * (1 + mPercentage);

            canvas.drawLine(0, margin, pos, margin, mSelectedPaint);
            canvas.drawLine(pos, margin, width, margin, mNormalPaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The text color and repaint change only when the selection actually changes.
        if(selected != mSelected) {
            mSelected = selected;
            setTextColor(((mSelected)? mSelectedTextColor:mTextColor));
            invalidate();
        }
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        setTextColor(((mSelected)? mSelectedTextColor:mTextColor));
        invalidate();
    }

    public void setNormalTextColor(int color) {
        mTextColor = color;
        setTextColor(((mSelected)? mSelectedTextColor:mTextColor));
        invalidate();
    }

    public void setSelectedUnderlineColor(int color) {
        mSelectedPaint.setColor(color);
        invalidate();
    }

    public void setNormalUnderlineColor(int color) {
        mNormalPaint.setColor(color);
        invalidate();
    }

    /**
     * Expected in the range -1 to 1, since it scales the width; a repaint happens only when the
     * value changes.
     */
    public void setPercentage(float percentage) {
        if (percentage != mPercentage) {
            mPercentage = percentage;
            invalidate();
        }
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex()
    {
        return mIndex;
    }
}
