/*
 * A text span that sets a fixed typeface and, when one is given, a pixel text size on the paint
 * for both measuring and drawing, so layout and rendering agree. When the paint's earlier typeface
 * asked for bold or italic that the new typeface lacks, the span imitates it with fake bold or a
 * skew.
 */
package cc.moov.sharedlib.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import cc.moov.one.R;

/**
 * A span that adjusts typeface and text size directly.
 */
public class MoovStyleSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;
    private final int mTextSize;
    private boolean mNeverBold = false;
    /**
     * Reads the font path and text size from a text appearance style, loading the font through
     * Calligraphy's TypefaceUtils; a missing textSize leaves -1, which apply then ignores.
     */
    public MoovStyleSpan(int textAppearance) {
        // To change the font, start here
        final int[] fontAttrs = {R.attr.fontPath};
        Context c = ApplicationContextReference.getContext();
        TypedArray ta = c.obtainStyledAttributes(textAppearance, fontAttrs);
        mTypeface = TypefaceUtils.load(c.getAssets(), ta.getString(0));
        ta.recycle();

        // Grab size, let default (-1) stand
        int[] stylableAttrs = {android.R.attr.textSize};
        TypedArray a = c.obtainStyledAttributes(textAppearance, stylableAttrs);
        mTextSize = a.getDimensionPixelSize( 0, -1);
        a.recycle();
    }
    public MoovStyleSpan(Typeface typeface,int textSize) {
        mTypeface = typeface;
        mTextSize = textSize;
    }
    public MoovStyleSpan(Typeface typeface, int textSize, boolean neverAltAsBold) {
        mTypeface = typeface;
        mTextSize = textSize;
        mNeverBold = neverAltAsBold;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    /**
     * Applying the same changes when measuring keeps line widths matched to what updateDrawState
     * draws.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Keeps the styles the old typeface had but the new one lacks: old BOLD_ITALIC with new
        // BOLD leaves ITALIC, so only the skew is applied.
        int want = oldStyle & ~mTypeface.getStyle();
        // mNeverBold turns off the simulated bold even when the old style asked for it.
        if ((want & Typeface.BOLD) != 0 && !mNeverBold) {
            paint.setFakeBoldText(true);
        }

        if ((want & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(mTypeface);

        // Set size
        if (mTextSize > 0) {
            // Only positive sizes are applied; the -1 default or 0 keeps the paint's current size.
            paint.setTextSize(mTextSize);
        }
    }
}
