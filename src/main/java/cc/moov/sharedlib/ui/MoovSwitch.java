/*
 * Draws a minimal on/off switch: a horizontal line through the vertical middle, with a filled knob
 * at the left end when off and at the right end when on. Every constructor calls init, which
 * builds the two paints and the knob radius from resources once. onDraw reads only the shared
 * mIsOn flag to place the knob. A finished tap flips the flag, redraws and tells the listener,
 * while setChecked changes the state without calling the listener.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.moov.one.R;

public class MoovSwitch extends View {
    
    
    //==============================================================================================
    // Data
    //==============================================================================================

    // Resources ===================================================================================
    private float mRadius;
    /**
     * The stroke paint draws the track line and the fill paint draws the knob.
     */
    private Paint mStrokePaint, mCirclePaint;

    // Other data ==================================================================================
    private boolean mIsOn;
    /**
     * May be null. It is called only from touch handling, never from setChecked.
     */
    private OnCheckedChangeListener mListener;


    //==============================================================================================
    // Ctor
    //==============================================================================================

    public MoovSwitch(Context context) {
        super(context);
        init();
    }

    public MoovSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoovSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    //==============================================================================================
    // Initialization
    //==============================================================================================

    private void init() {
        float hairline = getResources().getDimension(R.dimen.dp_2);
        // The knob radius is ten times the 1 dp dimension, so the whole knob shows only if the
        // view is at least twice this radius in both width and height.
        mRadius = 10 * getResources().getDimension(R.dimen.dp_1);

        mStrokePaint = new Paint();
        mStrokePaint.setColor(getResources().getColor(R.color.MoovBlack_400));
        mStrokePaint.setStrokeWidth(hairline);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(getResources().getColor(R.color.MoovBlack));
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);
    }


    //==============================================================================================
    // View
    //==============================================================================================

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mWidth = getWidth();
        float mHeight = getHeight();
        canvas.drawLine(0, mHeight / 2, mWidth, mHeight / 2, mStrokePaint);
        float mCircleCenterX = mRadius;
        // Off keeps the knob flush with the left edge and on moves it flush with the right. For a
        // width of 100 px and a radius of 20 px, the centre is at 20 or at 80.
        if(mIsOn) {
            mCircleCenterX = mWidth - mRadius;
        }
        canvas.drawCircle(mCircleCenterX, mHeight / 2, mRadius, mCirclePaint);
    }

    public void setChecked(boolean isOn) {
        // Does not call the listener, so code that restores state through here gets no callback.
        mIsOn = isOn;
        invalidate();
    }

    public boolean getChecked() {
        return mIsOn;
    }


    //==============================================================================================
    // Interaction
    //==============================================================================================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_UP toggles the switch, even when the finger has moved off the view. DOWN
        // and MOVE change nothing.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            mIsOn = !mIsOn;
            invalidate();
            if(mListener != null) {
                // The listener gets the new state after the redraw has been requested.
                mListener.onCheckedChanged(this, mIsOn);
            }
        }
        // The view must return true for ACTION_DOWN to receive the later ACTION_UP of the same
        // gesture, so it returns true for every event.
        return true;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * Simple callback for checked changed listener, similar to {@link android.widget.CompoundButton.OnCheckedChangeListener}.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MoovSwitch view, boolean isChecked);
    }
}
