/*
 * Image view that paints a filled circle over its image, draws a smaller circle of another color
 * at its center, and stretches a shadow bitmap across the full width below. The inner circle's
 * radius is the currentRadius property in dp. animateCurrentRadius drives it through
 * ObjectAnimator by that property name, so the getter and setter must keep it. Paints, the shadow
 * bitmap and the rectangles are built once in init and reused on every draw.
 */
package cc.moov.sharedlib.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import cc.moov.one.R;

public class CharacterView extends ImageView {

    Paint paint = new Paint();
    Paint eraserPaint = new Paint();

    private Bitmap shadow;
    private Rect dstRect;
    private Rect shadowRect;
    private float shadowTop;
    private float span1;
    private DisplayMetrics dm;

    public CharacterView(Context context)
    {
        super(context);
        init();
    }

    public CharacterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CharacterView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inner radius in dp; 30 is the resting value that both revert animations return to.
     */
    private float currentRadius = 30;

    public float getCurrentRadius() {
        return currentRadius;
    }

    public void setCurrentRadius(float currentRadius) {
        this.currentRadius = currentRadius;
        // postInvalidate can be called from any thread, so every animator update schedules a
        // redraw.
        postInvalidate();
    }

    public ObjectAnimator animateCurrentRadius()
    {
        // ObjectAnimator resolves "currentRadius" by reflection to setCurrentRadius and
        // getCurrentRadius.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "currentRadius", 28, 26);
        objectAnimator.addListener(new Animator.AnimatorListener()
        {
            // Android calls onAnimationEnd after onAnimationCancel as well, and this flag stops
            // the end handler from starting a second revert.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation)
            {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (cancelled) {
                    return;
                }
                // After a natural end the radius sits near 28, and this eases it back to 30.
                ObjectAnimator revertAnimator = ObjectAnimator.ofFloat(CharacterView.this, "currentRadius", getCurrentRadius(), 30);
                revertAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                cancelled = true;
                ObjectAnimator revertAnimator = ObjectAnimator.ofFloat(CharacterView.this, "currentRadius", getCurrentRadius(), 30);
                revertAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        // CycleInterpolator(10) maps time t to sin(20πt), between -1 and 1. The value 28 + f × (26
        // − 28) therefore swings from 26 to 30 over ten 750 ms cycles and ends at 28.
        objectAnimator.setInterpolator(new CycleInterpolator(10));
        objectAnimator.setDuration(7500);
        objectAnimator.start();
        return objectAnimator;
    }

    private void init()
    {
        Resources resources = getContext().getResources();
        shadow = BitmapFactory.decodeResource(resources, R.drawable.character_shadow);

        paint.setAntiAlias(true);
        paint.setColor(resources.getColor(R.color.MoovBlack));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setColor(resources.getColor(R.color.MoovWhite));
        eraserPaint.setStyle(Paint.Style.FILL);

        setScaleType(ScaleType.FIT_START);

        shadowTop = getContext().getResources().getDimension(R.dimen.dp_80);
        span1 = getContext().getResources().getDimension(R.dimen.dp_8);

        shadowRect = new Rect(0, 0, shadow.getWidth(), shadow.getHeight());
        // The shadow's top is fixed at shadowTop + span1 / 2, and onDraw fills in right and
        // bottom. For example, 80 and 8 px give a top of 84.
        dstRect = new Rect(0, (int) (shadowTop + span1 * 0.5f), 0, 0);
        dm = resources.getDisplayMetrics();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The padded width is the outer circle's diameter, so the circle is centered horizontally
        // with its top at the top padding.
        int width = canvas.getWidth() - getPaddingLeft() - getPaddingRight();

        // Draw the background.
        canvas.drawCircle(
                width / 2 + getPaddingLeft(),
                width / 2 + getPaddingTop(),
                width / 2,
                paint);

        // Create the "masked" hole.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, currentRadius, dm);
        // currentRadius is converted from dp to pixels by screen density, so 30 at density 2 draws
        // 60 px. It is painted over the outer circle.
        canvas.drawCircle(
                width / 2 + getPaddingLeft(),
                width / 2 + getPaddingTop(),
                radius,
                eraserPaint);

        // The shadow is 1.5 × span1 tall, for example from 84 to 96. The whole bitmap, given by
        // shadowRect, is stretched to the canvas width.
        dstRect.bottom = (int) (dstRect.top + span1 * 1.5f);
        dstRect.right = canvas.getWidth();

        canvas.drawBitmap(shadow,
                shadowRect,
                dstRect,
                null);
    }
}
