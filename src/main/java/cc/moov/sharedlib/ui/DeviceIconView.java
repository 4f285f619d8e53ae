package cc.moov.sharedlib.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cc.moov.ble.DeviceColor;
import cc.moov.one.R;

/**
 * Draws a device status icon. Normally that is a filled, outlined circle whose colors reflect
 * connection, battery and device color; a connected device with hardware version 2 gets a fixed
 * drawable instead. The setters store state that onDraw reads, and onDraw picks the paint colors
 * on every pass before drawing. pulse plays a short scale-up-and-back animation and ignores calls
 * while one is running.
 */
public class DeviceIconView extends View
{
    private boolean mConnected;
    private boolean mLowBattery;

    /**
     * Outer edge radius in pixels. It starts at ten times dp_1 and setRadius can replace it.
     */
    private float mRadius;
    private float mStrokeWidth;

    private DeviceColor mColor;
    /**
     * Only version 2, and only while connected, selects the drawable; any other value draws
     * circles.
     */
    private short mHardwareVersion;

    private Paint mFillPaint;
    private Paint mStrokePaint;

    // Colors for drawing the icon.
    private int COLOR_STROKE_NORMAL;
    private int COLOR_STROKE_LOW_BATTERY;
    private int COLOR_STROKE_NOT_CONNECTED;

    private int COLOR_FILL_LOW_BATTERY;
    private int COLOR_FILL_NOT_CONNECTED;

    /**
     * True while a pulse runs. pulse sets it, and the pulse listener clears it on end or cancel.
     */
    private boolean mAnimating;

    public DeviceIconView(Context context)
    {
        super(context);
        init(null, 0);
    }

    public DeviceIconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, 0);
    }

    public DeviceIconView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Sizes and the color constants are resolved once here. onDraw overwrites both paints' colors
     * on every pass.
     */
    private void init(AttributeSet attrs, int defStyle)
    {
        mStrokeWidth = getResources().getDimension(R.dimen.dp_2);
        mRadius = getResources().getDimension(R.dimen.dp_1) * 10.0f;

        COLOR_STROKE_NORMAL = getResources().getColor(R.color.MoovBlack);
        COLOR_STROKE_LOW_BATTERY = getResources().getColor(R.color.MoovBlack_400);
        COLOR_STROKE_NOT_CONNECTED = getResources().getColor(R.color.MoovBlack_400);

        COLOR_FILL_LOW_BATTERY = getResources().getColor(R.color.MoovBlack_200);
        COLOR_FILL_NOT_CONNECTED = getResources().getColor(R.color.MoovBlack_200);

        mStrokePaint = new Paint();
        mStrokePaint.setColor(getResources().getColor(R.color.MoovBlack));
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);

        mFillPaint = new Paint();
        mFillPaint.setColor(DeviceColor.CYAN.toColor());
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public void setRadius(float radius)
    {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Connected with low battery gives gray stroke and fill. Connected otherwise gives the
        // normal stroke and mColor's color, so setColor must have been called before such a draw.
        if (mConnected)
        {
            if (mLowBattery)
            {
                mStrokePaint.setColor(COLOR_STROKE_LOW_BATTERY);
                mFillPaint.setColor(COLOR_FILL_LOW_BATTERY);
            }
            else
            {
                mStrokePaint.setColor(COLOR_STROKE_NORMAL);
                mFillPaint.setColor(mColor.toColor());
            }
        }
        else
        {
            // While disconnected the battery flag is ignored.
            mStrokePaint.setColor(COLOR_STROKE_NOT_CONNECTED);
            mFillPaint.setColor(COLOR_FILL_NOT_CONNECTED);
        }

        float w = getWidth();
        float h = getHeight();

        // Draw the device icon.
        if (mConnected && mHardwareVersion == 2)
        {
            // Drawn at its intrinsic size from the top-left corner, ignoring the view size,
            // mRadius and the chosen colors.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_moovnow);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        else
        {
            canvas.drawCircle(w / 2, h / 2, mRadius, mFillPaint);
            // The stroke is centered at mRadius − stroke / 2 so its outer edge lands on mRadius.
            // For example, radius 20 and stroke 4 draw at 18, covering 16 to 20.
            canvas.drawCircle(w / 2, h / 2, mRadius - mStrokeWidth / 2, mStrokePaint);
        }
    }

    public DeviceColor getColor()
    {
        return mColor;
    }

    public void setColor(DeviceColor color)
    {
        mColor = color;
        invalidate();
    }

    public void setHardwareVersion(short hardwareVersion)
    {
        mHardwareVersion = hardwareVersion;
        invalidate();
    }

    public void pulse()
    {
        // A pulse requested while one is running is dropped, not queued.
        if (mAnimating)
        {
            return;
        }

        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(DeviceIconView.this, View.SCALE_X, 1.0f, 1.3f);
        // REVERSE with one repeat scales from 1.0 to 1.3 and then back to 1.0.
        scaleXDown.setRepeatMode(ObjectAnimator.REVERSE);
        scaleXDown.setRepeatCount(1);

        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(DeviceIconView.this, View.SCALE_Y, 1.0f, 1.3f);
        scaleDownY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleDownY.setRepeatCount(1);

        set.play(scaleXDown).with(scaleDownY);
        // AnimatorSet applies this to each child, so each pass takes 100 ms and a pulse lasts 200
        // ms.
        set.setDuration(100);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                mAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
                mAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }
        });

        // Set just before start and cleared only by the listener above.
        mAnimating = true;
        set.start();
    }

    public void setConnected(boolean connected)
    {
        // Only stored for onDraw to read on the next redraw; unlike setColor, this setter calls no
        // invalidate().
        mConnected = connected;
    }

    public void setLowBattery(boolean lowBattery)
    {
        // Like setConnected, this only stores the flag and requests no redraw.
        mLowBattery = lowBattery;
    }
}
