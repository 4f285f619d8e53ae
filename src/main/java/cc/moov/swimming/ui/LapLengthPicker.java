/*
 * Builds a lap length picker from a yards/meters control, a label and a ruler of values 1 to 200.
 * The ruler turns drags and flings into a float value, animates to the nearest whole number when a
 * touch ends, and reports changes to setLapLength, which updates the label and pushes the value
 * back to the ruler. Value 1 sits at x 0, with MARKER_DISTANCE pixels per step.
 */
package cc.moov.swimming.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.main.programoverview.SegmentedControl;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class LapLengthPicker extends LinearLayout {
    // consts
    static final int MIN_VALUE = 1;
    static final int MAX_VALUE = 200;
    /**
     * Pixel gap between neighbouring whole values, read once when the class loads; every value/x
     * conversion scales by it.
     */
    static final int MARKER_DISTANCE = ApplicationContextReference.getPixelsOfDp(12);
    static final int MIN_X = 0;
    /**
     * x of value 200; on a screen where MARKER_DISTANCE is 24 px, this is 199 * 24 = 4776.
     */
    static final int MAX_X = MARKER_DISTANCE * (MAX_VALUE - 1);

    @BindView(R.id.yard_or_meter_button) SegmentedControl mYardOrMeterButton;
    @BindView(R.id.lap_length_label) TextView mLapLengthLabel;
    @BindView(R.id.scrolling_area) LapLengthScrollingRegion mScrollingArea;

    public LapLengthPicker(Context context) {
        super(context);
        setup(context);
    }

    public LapLengthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public LapLengthPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_lap_length_picker, this));

        // Order matters: yards is item 0 and meters item 1, which setIsYard and getIsYard rely on.
        mYardOrMeterButton.addItem(Localized.get(R.string.unit_distance_yards_all_caps));
        mYardOrMeterButton.addItem(Localized.get(R.string.unit_distance_meters_all_caps));
        mYardOrMeterButton.setBorderColor(getResources().getColor(R.color.MoovFusionRed));

        // Ruler changes flow into setLapLength, which calls the ruler's setValue with the same
        // number; as that equals the ruler's value, it does nothing and the loop ends.
        mScrollingArea.setListener(new LapLengthScrollingRegion.Listener() {
            @Override
            public void onValueChanged(float value) {
                LapLengthPicker.this.setLapLength(value);
            }
        });
    }

    /**
     * Starts at -1, so the first setLapLength always differs and runs; getLapLength returns -1
     * until then.
     */
    float mCurValue = -1;
    public void setLapLength(float lapLength) {
        if (mCurValue != lapLength) {
            mCurValue = lapLength;
            postInvalidateOnAnimation();
            mScrollingArea.setValue(lapLength);
            // Shows the rounded value, e.g. 24.6 as 25, matching getLapLength.
            mLapLengthLabel.setText(String.format("%d", Math.round(lapLength)));
        }
    }

    public void setIsYard(boolean isYard) {
        mYardOrMeterButton.setActiveItem(isYard ? 0 : 1);
    }

    public int getLapLength() {
        return Math.round(mCurValue);
    }

    public boolean getIsYard() {
        return mYardOrMeterButton.getActiveItem() == 0;
    }

    /**
     * Clamps val into min..max, e.g. -5 with 0..4776 gives 0.
     */
    private static float std_pin(float val, float min, float max) {
         return val < min ? min : val > max ? max : val;
    }

    static class LapLengthScrollingRegion extends View {
        // logic vars
        private float mCurValue;
        private boolean mIsScrolling, mIsFlinging;

        // services
        private EdgeEffectCompat         mEdgeEffect;
        private Scroller mScroller;
        private GestureDetector mGestureDetector;

        // side on which the edge effect is drawn
        private boolean mEdgeEffectOnRight;

        public interface Listener {
            void onValueChanged(float value);
        }

        private Listener mListener;

        public void setListener(Listener listener) {
            mListener = listener;
        }

        public LapLengthScrollingRegion(Context context) {
            super(context);
            setup(context);
        }

        public LapLengthScrollingRegion(Context context, AttributeSet attrs) {
            super(context, attrs);
            setup(context);
        }

        public LapLengthScrollingRegion(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setup(context);
        }

        private void setValueInternal(float val) {
            // check touch haptic feedback on integer boundary
            boolean svres = (int) val != (int) mCurValue ||
                    (val == (int) mCurValue && mCurValue > val);
            // svres is computed before setValue overwrites mCurValue: a tap fires when the whole
            // part changes, as 24.3 to 23.9, or when val lands on a whole number from above, as
            // 24.3 to 24.0.
            setValue(val);
            if (svres) {
                performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            }
        }

        private void setValue(float val) {
            // Redraws and notifies only on a real change, which is what ends the echo through the
            // picker.
            if (val != mCurValue) {
                mCurValue = val;
                postInvalidateOnAnimation();
                if (mListener != null) {
                    mListener.onValueChanged(mCurValue);
                }
            }
        }

        private Paint mPaint = new Paint();
        private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        private void setup(Context context) {
            mEdgeEffect = new EdgeEffectCompat(context);
            mScroller = new Scroller(context);
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // we don't care about vertical, (scrollY is always 0).
                    float targetX = std_pin(valToX(mCurValue) + distanceX, MIN_X, MAX_X); // + distanceX = since we are adding the scroll distance
                    // GestureDetector gives distanceX as previous minus current position, so
                    // dragging left raises x and the value; with 24 px markers, value 10 at x 216
                    // dragged 36 px left becomes x 252, value 11.5.
                    setValueInternal(xToVal(targetX));

                    // pulling edge effect feedback
                    if (targetX == MIN_X || targetX == MAX_X) {
                        // Pinned at an end, the overscroll is fed to the glow as a fraction of the
                        // width, and the side is kept for onDraw.
                        mEdgeEffect.onPull(distanceX / getWidth(), e2.getY() / getHeight());
                        mEdgeEffectOnRight = (targetX == MAX_X);
                    }

                    // Marks a drag so ACTION_UP in onTouchEvent snaps to a whole number.
                    if (!mIsScrolling) { mIsScrolling = true; }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Stops any running animation, then flings from the current x with the
                    // velocity negated, as x grows when content moves left, bounded to
                    // MIN_X..MAX_X.
                    mScroller.forceFinished(true);
                    // fling just have a start position, and a distance to cover
                    mScroller.fling((int) valToX(mCurValue), 0, (int) -velocityX, 0, MIN_X, MAX_X, 0, 0);

                    // snap the fling end to the closest integer value
                    int x1 = mScroller.getFinalX();
                    float val = xToVal(x1);
                    // Rewrites the end to the nearest whole value: with 24 px markers, a final x
                    // of 260 is value 11.83, rounded to 12, x 264.
                    float roundedVal = (float) Math.round(val);

                    mScroller.setFinalX((int) valToX(roundedVal));
                    postInvalidateOnAnimation();
                    mIsFlinging = true;
                    // Clearing this stops the ACTION_UP branch in onTouchEvent from starting a
                    // second snap, since the detector runs first there.
                    mIsScrolling = false;
                    return true; // true to consume
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // A new touch halts any fling or snap where it is, leaving the value at that
                    // point.
                    mScroller.forceFinished(true);
                    postInvalidateOnAnimation();
                    return true;  // true to consume event. Otherwise, our view will never receive ACTION_UP
                }
            });

            ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_T3);
            mTextPaint.setColor(getResources().getColor(R.color.MoovBlack_Primary));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mIsScrolling) {
                    // snap to closest integer
                    mIsScrolling = false;
                    mEdgeEffect.onRelease();

                    // Snaps over 200 ms from the current x to the x of the rounded value: with 24
                    // px markers, value 11.4 starts at int 249 and moves by int(240 - 249.6) = -9,
                    // ending at 240, value 11.
                    mScroller.startScroll((int) valToX(mCurValue), 0, (int) (valToX(Math.round(mCurValue)) - valToX(mCurValue)), 0, 200);
                    postInvalidateOnAnimation();
                    mIsFlinging = true;
                }
            }
            return true;
        }

        /**
         * Linear map with value 1 at x 0: with 24 px markers, value 11 is x 240 and xToVal(252) is
         * 11.5.
         */
        private static float valToX(float val) {
            return (val - MIN_VALUE) * MARKER_DISTANCE;
        }

        private static float xToVal(float x) {
            return x / MARKER_DISTANCE + MIN_VALUE;
        }

        @Override
        public void computeScroll() {
            super.computeScroll();

            // While the scroller runs, its x becomes the value; each changed value posts another
            // frame, which brings computeScroll back until the scroller finishes.
            if (mScroller.computeScrollOffset()) {
                float x = mScroller.getCurrX();
                float val = xToVal(x);
                setValueInternal(val);
                // Reaching an end while no glow is showing turns the current speed into an absorb
                // glow on that side.
                if (mEdgeEffect.isFinished() && (x >= MAX_X || x <= 0)) {
                    mEdgeEffect.onAbsorb((int) mScroller.getCurrVelocity());

                    mEdgeEffectOnRight = x >= MAX_X;
                }

            } else {
                if (mIsFlinging) {
                    mIsFlinging = false;
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            float viewWidth = getWidth();
            // xs and xe are the ruler x at the view's left and right edges, keeping the current
            // value at the center.
            float xs = valToX(mCurValue) - viewWidth / 2;
            float xe = valToX(mCurValue) + viewWidth / 2;
            // With width 480, 24 px markers and value 10: xs is -24 and xe 456, so vs is 0 and ve
            // 20, and the loop draws values 1 to 21.
            float vs = (int) xToVal(xs); // start value on canvas
            float ve = xToVal(xe); // end value on canvas
            float cs = viewWidth / 2; // scroller position on canvas

            // marker specific vars
            float density = getResources().getDisplayMetrics().density;
            float startX = cs; // positive to the right
            float value_offset = mCurValue; // with value_offset, current value should always be at center
            float maxMarkerHeight = ApplicationContextReference.getPixelsOfDp(32); // height of markers
            float markerHeightLong = ApplicationContextReference.getPixelsOfDp(44); // height of center line
            int markerColorLong = getResources().getColor(R.color.MoovBlack_Secondary);
            int markerColorShort = getResources().getColor(R.color.MoovBlack_Disabled);
            float stroke = ApplicationContextReference.getPixelsOfDp(1); // stroke width in px

            // style painter adopted to all markers
            mPaint.setStyle(Paint.Style.FILL); // style of line

            // draw every visible value
            for (int i = Math.max(MIN_VALUE, (int)vs); i <= Math.min(MAX_VALUE, (int)(ve + 1)); i++) {
                // compute mark position
                float x = startX + (i - value_offset) * MARKER_DISTANCE;

                // Each mark sits (i - value) * MARKER_DISTANCE from center, e.g. value 1 at 240 +
                // (1 - 10) * 24 = 24, with its stroke centered on that x.
                int x0 = Math.round(x - stroke / 2);
                // Multiples of 5 get the darker color and a number label 65 dp down.
                mPaint.setColor(i % 5 == 0 ? markerColorLong : markerColorShort);
                canvas.drawRect(x0, 0, x0 + stroke, maxMarkerHeight, mPaint);

                // draw number text
                if (i % 5 == 0) {
                    String text = String.format("%d", i);
                    canvas.drawText(text, x, ApplicationContextReference.getPixelsOfDp(65), mTextPaint);
                }
            }

            // draw center line
            float centerS = startX;
            mPaint.setColor(getResources().getColor(R.color.MoovFusionRed));
            canvas.drawRect(Math.round(centerS - stroke / 2), 0, Math.round(centerS - stroke / 2) + stroke, markerHeightLong, mPaint);


            // draw the fading gradient overlay
            if (mLinearGradient == null || mLinearGradientWidth != getWidth()) {
                // Rebuilt only when the width changes: white at both edges fading to transparent
                // at the middle, so marks fade toward the sides.
                mLinearGradientWidth = getWidth();
                int startColor = getResources().getColor(R.color.MoovWhite);
                int transTopEndColor = getResources().getColor(R.color.MoovWhite_Transparent);

                mLinearGradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{startColor, transTopEndColor, startColor},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
            }

            mPaint.setShader(mLinearGradient);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
            mPaint.setShader(null);

            // ----------------------------------------
              // draw edge effect separately
            // ----------------------------------------
            if (!mEdgeEffect.isFinished()) {
                // The glow draws along the canvas top, so the canvas is turned 90 degrees to lay
                // it along the right or left side, then restored.
                int restoreCount = canvas.save();
                if (mEdgeEffectOnRight) {
                    canvas.translate(getWidth(), 0);
                    canvas.rotate(90, 0, 0);
                } else {
                    canvas.translate(-getHeight(), 0);
                    canvas.rotate(-90, getHeight(), 0);
                }

                // Width and height are swapped because after the turn the glow spans the view's
                // height.
                mEdgeEffect.setSize(getHeight(), (int) viewWidth);
                if (mEdgeEffect.draw(canvas)) {
                    // Keeps redrawing while mEdgeEffect.draw(canvas) returns true.
                    postInvalidateOnAnimation();
                }
                canvas.restoreToCount(restoreCount);
            }
        }

       // ---------*
           // cached gradient
           // ---------*
        private int mLinearGradientWidth = 0;
        private LinearGradient mLinearGradient = null;
    }
}
