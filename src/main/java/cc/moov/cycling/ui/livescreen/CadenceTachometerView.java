/*
 * Draws a semicircular cadence gauge. Colored arc segments, curved zone labels, numeric markers
 * and two cog icons are rendered once into an offscreen bitmap, and a triangular pointer is drawn
 * over it on every frame at an angle derived from the current cadence. init builds the paints and
 * the segment and label specs. onSizeChanged computes the circle geometry from the view width and
 * then caches the background. onDraw copies that bitmap and adds the pointer. Angles follow Canvas
 * conventions, in degrees clockwise from the positive x axis, so 270 points straight up.
 */
package cc.moov.cycling.ui.livescreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class CadenceTachometerView extends View {

    private RectF mCircleRect;
    private Paint mPointerPaint;
    private Paint mTextPaint;
    private Paint mMarkerTextPaint;

    /**
     * Eight density-independent pixels converted to pixels; every radius, stroke width and offset
     * below is a multiple of it.
     */
    private float m8dp;
    /**
     * Reused for text measurement so that drawing markers allocates nothing.
     */
    private Rect mTempBound = new Rect();
    private Path mPointerPath;
    private LineSpec[] mLineSpecs;
    private CurvedTextSpec[] mCurvedTextSpecs;
    private RectF mTextRect;

    private float mMarkerRadius;
    private float mPointerRadius;
    private float mCogCenterRadius;

    private float mCenterX;
    private float mCenterY;

    /**
     * Read by onDraw on each redraw; setCadence updates it and requests that redraw.
     */
    private float mCadence = 0;
    private Bitmap mCogLeft;
    private Bitmap mCogRight;
    /**
     * Offscreen copy of all static elements, recreated only when the view size differs from its
     * own.
     */
    private Bitmap mCachedBackground;
    private int mHeight;
    private int mWidth;

    public CadenceTachometerView(Context context) {
        super(context);
        init();
    }

    public CadenceTachometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CadenceTachometerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCadence(float cadence) {
        mCadence = cadence;
        invalidate();
    }

    public float getCadence() {
        return mCadence;
    }

    private void init() {
        m8dp = getResources().getDimension(R.dimen.dp_8);

        // Segments are listed in order around the arc as start angle and sweep in degrees. The 28°
        // segments blend purple with white on the left or black on the right, so purple strength
        // rises toward the central 249–291° band. For example, 1 - 0.53 gives 47% purple and 53%
        // white.
        mLineSpecs = new LineSpec[]{
                new LineSpec(m8dp, 133.5f, 2.5f, R.color.MoovBlack),
                new LineSpec(m8dp, 142.0f, 2.5f, R.color.MoovBlack_200),
                new LineSpec(m8dp, 150.5f, 2.5f, R.color.MoovBlack_200),

                new LineSpec(m8dp, 159.0f, 28, R.color.MoovPurple, R.color.MoovWhite, 1 - 0.53f),
                new LineSpec(m8dp, 187.0f, 28, R.color.MoovPurple, R.color.MoovWhite, 1 - 0.27f),
                new LineSpec(m8dp, 215.0f, 28, R.color.MoovPurple, R.color.MoovWhite, 1 - 0.11f),

                new LineSpec(m8dp, 249, 42, R.color.MoovPurple),

                new LineSpec(m8dp, 297.0f, 28, R.color.MoovPurple, R.color.MoovBlack, 1 - 0.11f),
                new LineSpec(m8dp, 325.0f, 28, R.color.MoovPurple, R.color.MoovBlack, 1 - 0.27f),
                new LineSpec(m8dp, 353.0f, 28, R.color.MoovPurple, R.color.MoovBlack, 1 - 0.53f),

                new LineSpec(m8dp, 387.0f, 2.5f, R.color.MoovBlack_200),
                new LineSpec(m8dp, 395.5f, 2.5f, R.color.MoovBlack_200)
        };

        // This paint must be fully styled before the CurvedTextSpec array below, because each spec
        // measures its text with it in its constructor.
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setColor(getResources().getColor(R.color.MoovPurple));
        ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_Body);

        // Labels are centred at 195° (left), -90° (top) and -15° (right). The radius is 0 here
        // because the text circle is only known in onSizeChanged.
        mCurvedTextSpecs = new CurvedTextSpec[]{
                new CurvedTextSpec(Localized.get(R.string.app_live_cycling_cadence_page_climb_and_endurance), 195.0f, 0),
                new CurvedTextSpec(Localized.get(R.string.app_live_cycling_cadence_page_brisk_zone), -90.0f, 0),
                new CurvedTextSpec(Localized.get(R.string.app_live_cycling_cadence_page_high_sprinting), -15.0f, 0),
        };

        mMarkerTextPaint = new Paint();
        mMarkerTextPaint.setAntiAlias(true);
        mMarkerTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mMarkerTextPaint.setColor(getResources().getColor(R.color.MoovBlack_400));
        ApplicationContextReference.applyMoovStyle(mMarkerTextPaint, R.style.Text_Body);

        mPointerPaint = new Paint();
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setStyle(Paint.Style.STROKE);
        mPointerPaint.setColor(getResources().getColor(R.color.MoovBlack));
        mPointerPaint.setStrokeWidth(m8dp / 4);
        mPointerPath = new Path();

        // The pointer tip sits 16 × 8dp from the centre, just outside the 15 × 8dp arc.
        mPointerRadius = m8dp * 16;

        // The casts require both drawable resources to be bitmap drawables.
        mCogLeft = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_cog_easy)).getBitmap();
        mCogRight = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_cog_hard)).getBitmap();
    }

    /**
     * Depends on mCircleRect, the centre, the radii and mWidth/mHeight set by onSizeChanged. An
     * existing bitmap of the same size is kept without redrawing.
     */
    private void preCacheBackground() {
        if (mCachedBackground == null ||
                mCachedBackground.getHeight() != mHeight ||
                mCachedBackground.getWidth() != mWidth) {
            mCachedBackground = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mCachedBackground);

            // Draw all zone info
            // Pre-render all the static elements to a bitmap
            for (LineSpec lineSpec : mLineSpecs) {
                canvas.drawArc(mCircleRect, lineSpec.startAngle, lineSpec.totalAngle, false, lineSpec.paint);
            }

            // Curved text
            for (CurvedTextSpec curvedTextSpec : mCurvedTextSpecs) {
                canvas.drawTextOnPath(curvedTextSpec.text, curvedTextSpec.arc, 0, 0, mTextPaint);
            }

            // Text marker
            drawTextMarker(canvas, "60", 154.0f, mMarkerRadius + m8dp / 4, false);
            drawTextMarker(canvas, "85", 246.0f, mMarkerRadius - m8dp / 4, false);
            drawTextMarker(canvas, "100", 294.0f, mMarkerRadius - m8dp / 4, true);
            drawTextMarker(canvas, "120", 386.0f, mMarkerRadius + m8dp / 4, true);

            // Cogs
            canvas.drawBitmap(mCogLeft, mCenterX + cos(147.0f) * mCogCenterRadius - mCogLeft.getWidth() / 2, mCenterY + sin(147.0f) * mCogCenterRadius - mCogLeft.getHeight() / 2, null);
            canvas.drawBitmap(mCogRight, mCenterX + cos(393.0f) * mCogCenterRadius - mCogRight.getWidth() / 2, mCenterY + sin(393.0f) * mCogCenterRadius - mCogRight.getHeight() / 2, null);


        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Geometry depends only on the width. The circle is centred horizontally with its top 4 ×
        // 8dp below the view's top. For example, with 8dp = 16px the radius is 240px and centerY
        // is 304px.
        float radius = 15 * m8dp;
        float mOffsetFromTopDp = m8dp * 4;
        float centerY = radius + mOffsetFromTopDp;
        float centerX = w / 2.0f;

        mCircleRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        float textRadius = 12.5f * m8dp;
        // mTextRect must be set before setRadius runs, since setRadius builds each label's arc
        // path only when this rectangle exists.
        mTextRect = new RectF(centerX - textRadius, centerY - textRadius, centerX + textRadius, centerY + textRadius);
        for (CurvedTextSpec curvedTextSpec : mCurvedTextSpecs) {
            curvedTextSpec.setRadius(textRadius);
        }

        mMarkerRadius = m8dp * 16;
        mCogCenterRadius = m8dp * 12.5f;

        mCenterX = centerX;
        mCenterY = centerY;
        mWidth = w;
        mHeight = h;
        // Runs last so the bitmap uses the geometry just computed.
        preCacheBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // There is no cached background before the first size change.
        if (mCachedBackground != null) {
            canvas.drawBitmap(mCachedBackground, 0, 0, null);
        }
        drawPointer(canvas, mCadence);
    }

    /**
     * When rightAlign is false, the text shifts left by its measured width so it ends at the
     * anchor point; otherwise it starts there. The y coordinate is the text baseline.
     */
    private void drawTextMarker(Canvas canvas, String text, float angle, float radius, boolean rightAlign) {
        mMarkerTextPaint.getTextBounds(text, 0, text.length(), mTempBound);
        float width = mTempBound.width();
        float height = mTempBound.height();
        float x = mCenterX + cos(angle) * radius;
        if (!rightAlign) {
            x -= width;
        }
        canvas.drawText(text, x, mCenterY + sin(angle) * radius, mMarkerTextPaint);
    }

    /**
     * Maps cadence piecewise-linearly to an angle relative to straight up, clamped to -135 below
     * 30 and 126 at 140 or above. For example, 70 gives -114 + (10/25) × 90 = -78, then +270 =
     * 192°; 92.5 gives 0, i.e. 270°, the top.
     */
    private void drawPointer(Canvas canvas, float speed) {
        float angle;
        if (speed < 30) {
            angle = -135;
        } else if (speed < 60) {
            angle = mapRange(speed, 30, 60, -126, -114);
        } else if (speed < 85) {
            angle = mapRange(speed, 60, 85, -114, -24);
        } else if (speed < 100) {
            angle = mapRange(speed, 85, 100, -24, 24);
        } else if (speed < 120) {
            angle = mapRange(speed, 100, 120, 24, 114);
        } else if (speed < 140) {
            angle = mapRange(speed, 120, 140, 114, 126);
        } else {
            angle = 126;
        }
        angle += 270;
        float x = mCenterX + cos(angle) * mPointerRadius;
        float y = mCenterY + sin(angle) * mPointerRadius;

        // The base corners lie 2.5 × 8dp further out and 5° to either side, so the triangle's tip
        // points inward at the arc.
        float xMax1 = mCenterX + cos(angle + 5) * (mPointerRadius + m8dp * 2.5f);
        float yMax1 = mCenterY + sin(angle + 5) * (mPointerRadius + m8dp * 2.5f);

        float xMax2 = mCenterX + cos(angle - 5) * (mPointerRadius + m8dp * 2.5f);
        float yMax2 = mCenterY + sin(angle - 5) * (mPointerRadius + m8dp * 2.5f);
        // One path is reused each frame to avoid allocating in onDraw.
        mPointerPath.reset();
        mPointerPath.moveTo(x, y);
        mPointerPath.lineTo(xMax1, yMax1);
        mPointerPath.lineTo(xMax2, yMax2);
        mPointerPath.close();
        canvas.drawPath(mPointerPath, mPointerPaint);
    }

    /**
     * Linear interpolation without clamping; every caller passes distinct input bounds, so the
     * divisor is never zero.
     */
    private float mapRange(float val, float in_min, float in_max, float out_min, float out_max) {
        return (val - in_min) / (in_max - in_min) * (out_max - out_min) + out_min;
    }

    /**
     * Takes degrees; positive angles turn clockwise on screen because y grows downward.
     */
    private float cos(float angleDegree) {
        return (float) Math.cos(angleDegree / 180.0f * Math.PI);
    }

    private float sin(float angleDegree) {
        return (float) Math.sin(angleDegree / 180.0f * Math.PI);
    }

    /**
     * @param a          first color
     * @param b          second color
     * @param pctOfColor The percent [0,1] of color at 'a' to use.
     * @return The mixed color
     */
    private int mixColor(int a, int b, float pctOfColor) {
        float pctOfOtherColor = 1 - pctOfColor;
        int r = (int) (Color.red(a) * pctOfColor + Color.red(b) * pctOfOtherColor);
        int g = (int) (Color.green(a) * pctOfColor + Color.green(b) * pctOfOtherColor);
        int bl = (int) (Color.blue(a) * pctOfColor + Color.blue(b) * pctOfOtherColor);
        // Each channel is truncated to an int, and Color.rgb yields an opaque color, so any alpha
        // in the inputs is dropped.
        return Color.rgb(r, g, bl);
    }

    /**
     * Holds a label and the circular path drawTextOnPath follows. The path's sweep is sized to the
     * text width so the label is centred on centerAngle.
     */
    private class CurvedTextSpec {
        String text;
        Path arc;
        Rect bounds;
        float centerAngle;
        float radius;
        float startAngle;
        float totalAngle;

        CurvedTextSpec(String text, float centerAngle, float radius) {
            this.centerAngle = centerAngle;
            this.text = text;
            arc = new Path();
            bounds = new Rect();
            mTextPaint.getTextBounds(text, 0, text.length(), bounds);
            setRadius(radius);
        }

        void setRadius(float radius) {
            this.radius = radius;
            // Sweep in degrees for an arc whose length equals the text width. For example, 100px
            // at radius 200px is 0.5 rad ≈ 28.6°, so the arc starts 14.3° before centerAngle. With
            // the constructor's radius 0, the float division gives a non-finite value instead of
            // throwing, and no path is built because mTextRect is still null.
            totalAngle = (float) (bounds.width() / radius / Math.PI * 180);
            startAngle = centerAngle - totalAngle / 2;
            if (mTextRect != null) {
                arc.reset();
                arc.addArc(mTextRect, startAngle, totalAngle);
            }
        }
    }

    /**
     * One stroked arc segment, drawn with a round-capped pen 9/8 × 8dp wide, so each end extends
     * half the stroke past its sweep.
     */
    private class LineSpec {
        float startAngle;
        float totalAngle;
        Paint paint;

        /**
         * Blends the two colors, with percentOfResIdColor as the first color's share.
         */
        LineSpec(float m8dp, float startAngle, float totalAngle, int colorResId, int colorResIdSecond, float percentOfResIdColor) {
            this.startAngle = startAngle;
            this.totalAngle = totalAngle;
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(mixColor(getResources().getColor(colorResId), getResources().getColor(colorResIdSecond), percentOfResIdColor));
            paint.setStrokeWidth(9 * m8dp / 8);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);
        }

        LineSpec(float m8dp, float startAngle, float totalAngle, int colorResId) {
            this.startAngle = startAngle;
            this.totalAngle = totalAngle;
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(colorResId));
            paint.setStrokeWidth(9 * m8dp / 8);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);
        }
    }
}
