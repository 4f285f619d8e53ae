/*
 * Paints a full-view vertical gradient whose band rises as an energy value built from sensor
 * velocity output grows. After a target miss it dims the view and fades it back in over
 * FLASH_RECOVER_TICKS media ticks. The event data lives in a nested State object that
 * BoxingWorkoutManager keeps under the State class name, so a CardioBackground created again in
 * the same round picks up the same energy and miss tick. State registers its handlers when
 * constructed and removes them in onFinishRound. onDraw only reads State's fields, and it requests
 * the next frame every time it runs.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.events.BoxingInteractionTargetMissEvent;
import cc.moov.androidbridge.events.SensorPipelineOutputEvent;
import cc.moov.boxing.program.BoxingWorkoutManager;

public class CardioBackground extends View {

    private State mState;

    /**
     * Length of the post-miss fade, measured as a difference of AndroidBridge.getMediaTimeTick()
     * values.
     */
    private static final int FLASH_RECOVER_TICKS = 600;

    private Paint mPaint;
    private int[] mGradientColors;
    private float[] mGradientPositions;

    public CardioBackground(Context context) {
        super(context);
        init();
    }

    public CardioBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardioBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Reuses the stored State so that energy and the last miss survive view recreation; a new
        // State registers event handlers, so creating one only when none is stored avoids adding a
        // second set of handlers.
        mState = (State)BoxingWorkoutManager.getInstance().getPreservedObject(State.class.getName());
        if (mState == null) {
            mState = new State();
            BoxingWorkoutManager.getInstance().preserveObjectInRoundLifetime(State.class.getName(), mState);
        }
        mState.setView(this);

        mGradientColors = new int[] {
                Color.rgb(252, 18, 103),
                Color.rgb(108, 182, 246)
        };
        mGradientPositions = new float[] {
                0.0f,
                1.0f
        };

        mPaint = new Paint();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mState.setView(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ticks since the last miss: 300 ticks gives alpha 300/600 = 0.5, while a negative
        // difference or one at or past 600 draws fully opaque.
        final int TICKS_ON_MISS = AndroidBridge.getMediaTimeTick() - mState.mLastMissTick;
        if (TICKS_ON_MISS < FLASH_RECOVER_TICKS && TICKS_ON_MISS >= 0) {
            setAlpha((float)TICKS_ON_MISS / FLASH_RECOVER_TICKS);
        }
        else {
            setAlpha(1.0f);
        }

        // Maps energy to the gradient's lower end in units of view height: energy 0 gives 2.2,
        // energy 3 gives 1.0, and energy 5.5 or more clamps to 0.
        float fillAmount = (float)mState.mAccumulatedEnergy * 0.4f;
        fillAmount = 2.2f - fillAmount;
        if (fillAmount < 0.0f) fillAmount = 0.0f;

        // Upper end of the gradient: fill 2.2 gives 0.6, fill 1.0 gives 0 and fill 0 gives -0.5,
        // so the band rises and narrows as energy grows; CLAMP paints the first color above it and
        // the second color below it.
        float startSize = fillAmount * 0.5f - 0.5f;

        // Vertical gradient that moves up as the accumulated energy grows
        final float width = getWidth();
        final float height = getHeight();

        LinearGradient gradient = new LinearGradient(width / 2, startSize * height, width / 2, fillAmount * height,
                mGradientColors, mGradientPositions, Shader.TileMode.CLAMP);

        mPaint.setShader(gradient);

        canvas.drawRect(0, 0, width, height, mPaint);

        // Requests the next frame on every draw, so the fade and the gradient keep animating while
        // the view is attached.
        postInvalidateOnAnimation();

        super.onDraw(canvas);
    }

    /**
     * Holds the event-driven values across frames and across view instances; the owning view sets
     * mView and clears it on detach.
     */
    private static class State implements BoxingWorkoutManager.OnRoundFinishCallback {
        private float mAccumulatedEnergy = 0;
        private int mLastMissTick = 0;
        private View mView;

        State() {
            SensorPipelineOutputEvent.registerHandler(mSensorPipelineHandler);
            BoxingInteractionTargetMissEvent.registerHandler(mMissHandler);
        }

        private final SensorPipelineOutputEvent.Handler mSensorPipelineHandler = new SensorPipelineOutputEvent.Handler() {
            @Override
            public void onEvent(SensorPipelineOutputEvent.Parameter param) {

                // Sum of the squared velocity components, with no square root taken.
                final float speedInGs = param.vel_x  * param.vel_x + param.vel_y * param.vel_y + param.vel_z * param.vel_z;

                final float retention = 0.999f;
                final float accumScale = 0.0005f;

                // Leaky accumulator: each sample keeps 99.9% of the old value and adds 0.0005
                // times the squared magnitude, so a steady input s settles near 0.0005·s/0.001 =
                // 0.5·s.
                mAccumulatedEnergy = retention * mAccumulatedEnergy + speedInGs * accumScale;
            }
        };

        private final BoxingInteractionTargetMissEvent.Handler mMissHandler = new BoxingInteractionTargetMissEvent.Handler() {
            @Override
            public void onEvent(BoxingInteractionTargetMissEvent.Parameter param) {
                // A miss empties the energy and stamps the tick that onDraw fades from.
                mAccumulatedEnergy = 0;
                mLastMissTick = AndroidBridge.getMediaTimeTick();
            }
        };


        void setView(View view) {
            mView = view;
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            // Sends collection through the same handler removal used at the end of a round.
            onFinishRound();
        }

        @Override
        public void onFinishRound() {
            SensorPipelineOutputEvent.unregisterHandler(mSensorPipelineHandler);
            BoxingInteractionTargetMissEvent.unregisterHandler(mMissHandler);
        }
    }

}
