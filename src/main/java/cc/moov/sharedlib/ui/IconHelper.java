/*
 * Builds circular alert icons drawn in code: a red disc with a white warning glyph, or an aqua
 * ring around a white disc holding a black activity glyph. Each glyph comes from SML markup parsed
 * into styled text. SpannableCanvasDrawer lays that text out once and paints it centred at draw
 * time. SimpleDrawable leaves alpha and colour filters unhandled and reports translucent opacity.
 * Every factory call returns a new drawable, 112dp square by intrinsic size.
 */
package cc.moov.sharedlib.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;

public class IconHelper {
    public static Drawable warningIcon() {
        return new AlertWarningIconDrawable();
    }
    public static Drawable swimmingIcon() {
        // Swimming and custom-workout icons share one drawable class; only the markup string
        // selects the glyph.
        return new AlertSwimmingIconDrawable("{{ic32:activity_swimming}}");
    }
    public static Drawable offlineTrackingIcon() {
        return new AlertSwimmingIconDrawable("{{ic32:activity_customworkout}}");
    }

    private static class AlertWarningIconDrawable extends SimpleDrawable {
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The glyph is laid out once, when the drawable is created, in a 72dp-wide layout.
         */
        private SpannableCanvasDrawer mWarningIcon = new SpannableCanvasDrawer(SMLParser.parse("{{ic72:warning}}"), ApplicationContextReference.getColor(R.color.MoovWhite), ApplicationContextReference.getPixelsOfDp(72));
        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ApplicationContextReference.getColor(R.color.MoovFusionRed));

            // The radius is half the bounds height, so with non-square bounds the circle follows
            // the height.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height()/2, mPaint);
            mWarningIcon.draw(canvas, bounds.centerX(), bounds.centerY());
        }

        @Override
        public int getIntrinsicHeight() {
            return ApplicationContextReference.getPixelsOfDp(112);
        }

        @Override
        public int getIntrinsicWidth() {
            return ApplicationContextReference.getPixelsOfDp(112);
        }
    }

    private static class AlertSwimmingIconDrawable extends SimpleDrawable {
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final SpannableCanvasDrawer mSwimIcon;

        AlertSwimmingIconDrawable(String spannable) {
          // The glyph is laid out in black within a 32dp-wide layout.
          mSwimIcon = new SpannableCanvasDrawer(SMLParser.parse(spannable), ApplicationContextReference.getColor(R.color.MoovBlack), ApplicationContextReference.getPixelsOfDp(32));
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ApplicationContextReference.getColor(R.color.MoovAquaBlue));

            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height()/2, mPaint);
            mPaint.setColor(ApplicationContextReference.getColor(R.color.MoovWhite));

            // The inner disc's radius is 20dp smaller, which leaves a 20dp aqua ring; 112dp bounds
            // give radii of 56dp and 36dp.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height()/2 - ApplicationContextReference.getPixelsOfDp(20), mPaint);
            mSwimIcon.draw(canvas, bounds.centerX(), bounds.centerY());
        }

        @Override
        public int getIntrinsicHeight() {
            return ApplicationContextReference.getPixelsOfDp(112);
        }

        @Override
        public int getIntrinsicWidth() {
            return ApplicationContextReference.getPixelsOfDp(112);
        }
    }

    public static class SpannableCanvasDrawer {
        private final StaticLayout mStaticLayout;

        SpannableCanvasDrawer(CharSequence charSequence, int textColor, int widthPx) {
            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(textColor);
            // The layout wraps at widthPx, centres each line and adds no extra line spacing.
            mStaticLayout = new StaticLayout(charSequence, textPaint, widthPx, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
        }

        public void draw(Canvas canvas, float centerX, float centerY) {
            float canvasX = centerX;
            // Only y is shifted, by half the layout height (rounded down for odd heights); x is
            // used as given.
            float canvasYCenter = centerY - mStaticLayout.getHeight() / 2;

            // Saving and restoring the canvas keeps the translation from affecting later drawing.
            canvas.save();
            canvas.translate(canvasX, canvasYCenter);
            mStaticLayout.draw(canvas);
            canvas.restore();
        }
    }

    public static abstract class SimpleDrawable extends Drawable {
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // Tells the framework that some pixels may be partly transparent, as with the corners
            // around the discs.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
