/*
 * Sets centre gravity in init. After the text is drawn, it strokes the top and bottom rules with
 * one shared paint, switching the stroke width between the two dimensions.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cc.moov.one.R;

/**
 * Full width section header with centered text, two lines (a 2-dp one above and a 1-dp one below).
 */
public class SectionHeaderView extends TextView {

    private Paint linePaint;
    private float topLineHeight, bottomLineHeight;

    public SectionHeaderView(Context context) {
        super(context);
        init();
    }

    public SectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SectionHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        linePaint = new Paint();
        // The colour is left at the Paint default.
        linePaint.setStyle(Paint.Style.STROKE);

        topLineHeight = getResources().getDimension(R.dimen.dp_2);
        bottomLineHeight = getResources().getDimension(R.dimen.dp_1);

        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        linePaint.setStrokeWidth(topLineHeight);
        // A stroke is centred on its line, so a 2 dp stroke at y = 1 dp covers 0 to 2 dp and sits
        // flush with the top edge.
        canvas.drawLine(0, bottomLineHeight, getWidth(), bottomLineHeight, linePaint);

        linePaint.setStrokeWidth(bottomLineHeight);
        // At the bottom, a 1 dp stroke centred half a dp above the edge covers the last 1 dp. Both
        // rules are drawn over the text, so padding should leave room for them.
        canvas.drawLine(0, getHeight() - bottomLineHeight / 2f, getWidth(), getHeight() - bottomLineHeight / 2f, linePaint);
    }
}
