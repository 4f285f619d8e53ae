package cc.moov.sharedlib.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * Image span that stretches the line's font metrics so a taller drawable fits with equal extra
 * room above and below. Its reported width adds an optional right margin. The drawable is held
 * weakly and fetched again from ImageSpan once collected.
 */
public class CenteredImageSpan extends ImageSpan {


    private WeakReference<Drawable> mDrawableRef;
    private int mMarginRight = 0;

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    public CenteredImageSpan(Drawable b, int marginRight) {
        super(b);
        mMarginRight = marginRight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;

            // Example: a drawable 60 tall with top -40 and bottom 10 gives (60 - 40 - 10) / 2 = 5,
            // so the metrics become -45 to 15, spanning 60. A drawable no taller than the text
            // gives at most 0 and leaves the paint's metrics unchanged.
            int overflow = (d.getIntrinsicHeight() + fmPaint.top - fmPaint.bottom) / 2;

            if (overflow > 0) {
                fm.bottom += overflow;
                fm.top -= overflow;
            }
        }

        // The width comes from the drawable's bounds, not its intrinsic size, so the bounds must
        // be set. For example, right 48 plus a margin of 8 gives 56.
        return rect.right + mMarginRight;
    }

    /**
     * Reuses the weakly held drawable while it is alive. Otherwise it calls getDrawable again and
     * holds the new one weakly.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
