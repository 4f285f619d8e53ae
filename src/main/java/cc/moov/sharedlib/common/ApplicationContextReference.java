/*
 * Keeps the app Context in a static field and offers helpers built on it: resource colors and
 * drawables, dp-to-pixel conversion, and applying a style's font, text size, line spacing and
 * bottom padding to a TextView or Paint. setContext must run before any context-based helper,
 * which otherwise works with a null context. Screen density is read once from system resources
 * when the class loads, so pixel conversion works even without a context.
 */
package cc.moov.sharedlib.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import cc.moov.one.R;

public class ApplicationContextReference {

    private static float sPixelsOfDp;

    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        sPixelsOfDp = metrics.density;
    }

    @ColorInt public static int getColor(int id) {
        return ContextCompat.getColor(mContext, id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(mContext, id);
    }

    /**
     * Truncates toward zero: at density 2.75, 3 dp gives 8.25 and returns 8.
     */
    public static int getPixelsOfDp(int dp) {
        return (int) (sPixelsOfDp * dp);
    }

    public static int getPixelsOfDp(float dp) {
        return (int) (sPixelsOfDp * dp);
    }

    /**
     * Reads one attribute per obtainStyledAttributes call, reusing the one-slot array and
     * recycling each TypedArray before the next read; a text size, line spacing or bottom padding
     * the style lacks leaves the view's current value unchanged.
     */
    public static void applyMoovStyle(TextView textView, int styleID) {
        int[] typedAttribute = new int[] {
                R.attr.fontPath
        };

        TypedArray array = mContext.obtainStyledAttributes(styleID, typedAttribute);
        String fontPath  = array.getString(0);
        Typeface typeface = TypefaceUtils.load(mContext.getAssets(), fontPath);
        array.recycle();
        textView.setTypeface(typeface);

        typedAttribute[0] = android.R.attr.textSize;
        array = mContext.obtainStyledAttributes(styleID, typedAttribute);
        int textSize = (int) array.getDimensionPixelSize(0, -1);
        array.recycle();

        // The size is already in pixels from getDimensionPixelSize, so it is set with
        // COMPLEX_UNIT_PX to avoid scaling it again.
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        typedAttribute[0] = android.R.attr.lineSpacingMultiplier;
        array = mContext.obtainStyledAttributes(styleID, typedAttribute);
        float lineSpacingMultiplier = array.getFloat(0, 1.f);
        array.recycle();

        if (lineSpacingMultiplier != 1.0f) {
            textView.setLineSpacing(0.f, lineSpacingMultiplier);
        }


        boolean modifyPaddingBottom = false;

        int paddingBottom = -1;
        typedAttribute[0] = android.R.attr.paddingBottom;
        array = mContext.obtainStyledAttributes(styleID, typedAttribute);
        paddingBottom = array.getDimensionPixelSize(0, -1);
        array.recycle();

        // Only a positive bottom padding is applied, and the other three sides keep their current
        // values.
        if (paddingBottom > 0) modifyPaddingBottom = true;

        if (modifyPaddingBottom) {
            int paddingRight = textView.getPaddingRight();
            int paddingLeft  = textView.getPaddingLeft();
            int paddingTop   = textView.getPaddingTop();

            textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

    }

    /**
     * Paint variant: applies only the font and a positive text size, with 0 as the default that
     * means unset.
     */
    public static void applyMoovStyle(Paint paint, int styleID) {
        int[] typedAttribute = new int[] {
                R.attr.fontPath
        };

        TypedArray array = mContext.obtainStyledAttributes(styleID, typedAttribute);
        String fontPath  = array.getString(0);
        Typeface typeface = TypefaceUtils.load(mContext.getAssets(), fontPath);
        array.recycle();

        typedAttribute[0] = android.R.attr.textSize;
        array = mContext.obtainStyledAttributes(styleID, typedAttribute);
        int textSize = (int) array.getDimensionPixelSize(0, 0);
        array.recycle();

        paint.setTypeface(typeface);

        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
    }
}
