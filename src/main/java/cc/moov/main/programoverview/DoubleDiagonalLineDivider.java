/*
 * Custom divider view that draws two horizontal lines at mid-height, one from each edge toward the
 * centre. Between them it draws two diagonals that each span the full height, all in a 1px stroke
 * of the divider colour. Each horizontal line stops a 4dp gap short of the diagonal next to it.
 */
package cc.moov.main.programoverview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class DoubleDiagonalLineDivider extends View
{
    private Paint mPaint;

    {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public DoubleDiagonalLineDivider(Context context)
    {
        super(context);
    }

    public DoubleDiagonalLineDivider(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DoubleDiagonalLineDivider(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.MoovBlack_Divider));
        mPaint.setStrokeWidth(1);

        int width = getWidth();
        int height = getHeight();

        // Example, if 2dp and 4dp come out as 2 and 4 pixels: width 200 and height 10 give
        // lineLength 18 and start 91. The left diagonal then runs x 91→101, the right one 109→99,
        // and the horizontals stop at 87 and 113.
        int lineLength = height * 2 - ApplicationContextReference.getPixelsOfDp(2);
        int gap = ApplicationContextReference.getPixelsOfDp(4);
        int start = width / 2 - lineLength / 2;

        canvas.drawLine(0, height / 2, start - gap, height / 2, mPaint);
        canvas.drawLine(width, height / 2, width - (start - gap), height / 2, mPaint);
        canvas.drawLine(start, height, start + height, 0, mPaint);
        canvas.drawLine(width - start, 0, width - start - height, height, mPaint);
    }
}
