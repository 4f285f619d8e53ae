/*
 * Draws a row of dots, one per page, with the current page in a brighter paint. Sizes are 4dp dots
 * with 6dp gaps, set once in init. setTotalPages triggers both remeasure and redraw, while
 * setCurPage only redraws, since the width depends on the page count alone.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class DetailGraphPageIndicator extends View {

    private int mTotalPages = 0;
    private int mCurPage = 0;

    private float mSize;
    private float mGap;

    private Paint mCurPagePaint;
    private Paint mOtherPagePaint;


    public DetailGraphPageIndicator(Context context) {
        super(context);
        init();
    }

    public DetailGraphPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailGraphPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        final Resources res = getResources();
        float m1dp = res.getDimension(R.dimen.dp_1);
        // Each dot is 4dp across and dots are 6dp apart, so dot i starts 10dp times i from the
        // left.
        mSize =  m1dp * 4;
        mGap = m1dp * 6;

        mCurPagePaint = new Paint();
        mCurPagePaint.setAntiAlias(true);
        mCurPagePaint.setStyle(Paint.Style.FILL);
        mCurPagePaint.setColor(getResources().getColor(R.color.MoovWhite));

        mOtherPagePaint = new Paint();
        mOtherPagePaint.setAntiAlias(true);
        mOtherPagePaint.setStyle(Paint.Style.FILL);
        mOtherPagePaint.setColor(getResources().getColor(R.color.MoovWhite_400));

    }

    public void setTotalPages(int p){
        // Measures and redraws only when the value actually changes.
        if(p != mTotalPages){
            mTotalPages = p;
            requestLayout();
            invalidate();
        }
    }

    public void setCurPage(int p){
        // Only a redraw is needed here, because the current page does not affect the measured
        // size.
        if(p != mCurPage){
            mCurPage = p;
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        for(int i = 0; i < mTotalPages; i++){
            // A current page outside 0..total-1 leaves every dot in the dimmer paint.
            Paint p = ( i == mCurPage ) ? mCurPagePaint : mOtherPagePaint;

            float x = (mSize + mGap) * i;
            float y = 0;
            float r = mSize/2;

            // Each dot is centred half a dot size in from its slot's top-left corner, so it
            // touches the view's top edge.
            canvas.drawCircle( x + r, y + r, r, p);

        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs. Three pages give 3*4 + 2*6 = 24dp wide and 4dp high;
        // no pages give 0 wide.
        int w = Math.max(0, (int) ((mSize * mTotalPages) + (mGap * (mTotalPages-1))));
        // The height is one dot size, 4dp, whatever the page count.
        int h = (int) (mSize);

        setMeasuredDimension(w, h);

    }
}
