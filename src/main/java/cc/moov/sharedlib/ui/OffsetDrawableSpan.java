/*
 * Draws a drawable inline in text at the span's x position but at a fixed vertical offset chosen
 * by the caller, ignoring the line's top, baseline and bottom.
 */
package cc.moov.sharedlib.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class OffsetDrawableSpan extends DynamicDrawableSpan {
    private final Drawable mDrawable;

    private final float mOffsetY;
    
    public OffsetDrawableSpan(Drawable drawable, float offsetY) {
        mDrawable = drawable;
        mOffsetY = offsetY;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // save and restore stop the translation from shifting whatever the layout draws after this
        // span. The drawable draws inside its own bounds, which the caller must set.
        canvas.save();
        canvas.translate(x, mOffsetY);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }
}
