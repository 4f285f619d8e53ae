/*
 * Draws a boxing workout lane in perspective: beat lines, footwork markers and each arm's punch
 * targets scroll from the far end toward a trigger line, with fades for hits and misses and rings
 * for penalties. A nested State registers handlers for the interaction events and keeps the tick
 * window, per-target results and per-arm animation ticks. The workout manager preserves State for
 * the round, so a recreated view picks up the same progress. reset() must load the round's action
 * sequence before the first onDraw, because State's arrays stay null until then. Every drawing
 * helper maps lane coordinates (x across, y up, depth along the floor) to pixels through
 * mapPointStatic, and depthOfTick turns a tick into a depth.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

import cc.moov.androidbridge.events.BoxingInteractionBeatUpdateEvent;
import cc.moov.androidbridge.events.BoxingInteractionLaneViewUpdateEvent;
import cc.moov.androidbridge.events.BoxingInteractionTargetMissEvent;
import cc.moov.androidbridge.events.BoxingInteractionUserHitPenaltyEvent;
import cc.moov.androidbridge.events.BoxingInteractionUserHitResultEvent;
import cc.moov.boxing.program.BoxingActionSequence;
import cc.moov.boxing.program.BoxingWorkoutManager;
import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class Boxing3DView extends View {
    /**
     * Base indices into mTargetImages for the dot, uppercut and hook images; IMAGE_ALT and
     * IMAGE_MISS are offsets added to a base, matching the three groups of three drawables loaded
     * in init.
     */
    private static int IMAGE_DOT = 0;
    private static int IMAGE_UPPERCUT = 1;
    private static int IMAGE_HOOK = 2;
    private static int IMAGE_ALT = 3;
    private static int IMAGE_MISS = 6;

    /**
     * Projection constants used by mapPointStatic: scale at a depth is DEPTH_AT_ORIGIN /
     * (DEPTH_AT_ORIGIN + depth), and COS_ANGLE shrinks depth into vertical screen distance.
     * SIN_ANGLE is used only by the floor-image matrix.
     */
    static float DEPTH_AT_ORIGIN = 5.207207f;
    static float COS_ANGLE = 0.43106964f;
    static float SIN_ANGLE = (float) Math.sqrt(1.0f - COS_ANGLE * COS_ANGLE);
    static float MIN_DEPTH = -3.0f;
    static float MAX_DEPTH = 6.0f;

    /**
     * alphaOfDepth keeps full opacity up to this depth and fades linearly to zero at MAX_DEPTH.
     */
    static float ALPHA_END_DEPTH = 5.5f;
    /**
     * At depth 0 the lane from x = -1 to 1 spans 1.1 view widths; for a 1000 px wide view the
     * edges land at -50 and 1050 px.
     */
    static float LANE_WIDTH_TO_SCREEN_WIDTH_RATIO_AT_ORIGIN = 1.1f;
    /**
     * Screen y of the lane origin (depth 0, y 0), measured up from the view's bottom edge.
     */
    static float Y_ORIGIN_OFFSET_FROM_BOTTOM = (float) ApplicationContextReference.getPixelsOfDp(120);
    static float LANE_LEFT_X = -1.0f;
    static float LANE_RIGHT_X = 1.0f;
    /**
     * Widths are in lane units and are multiplied by the mapped scale before being used as pixel
     * stroke widths.
     */
    static float BEAT_LINE_WIDTH = 0.010416667f;
    static float TRIGGER_LINE_WIDTH = 0.010416667f;
    /**
     * Targets are drawn at x = ±TARGET_CENTER_X with their centre raised by TARGET_RADIUS, so the
     * lower edge of each image sits on the floor at its depth.
     */
    static float TARGET_RADIUS = 0.125f * 2.0f;
    static float TARGET_CENTER_X = 0.175f * 2.0f;
    static float HIT_EFFECT_MAX_ALPHA = 0.53f;

    /**
     * Durations are in ticks, the same units as mCurrentTick and the event tick fields.
     */
    private static int PENALTY_ANIMATION_DURATION = 100;
    private static int HALF_BEAT_ANIMATION_DURATION = 100;
    private static int HIT_TARGET_DISAPPEAR_ANIMATION_DURATION = 100;
    private static int HIT_EFFECT_ANIMATION_DURATION = 60;
    private static int HIT_EFFECT_ANIMATION_STAY_DURATION = 200;

    /**
     * Per-round drawing state shared with the event handlers, which write it as events arrive
     * while onDraw reads it and advances its scan indices.
     */
    private static class State implements BoxingWorkoutManager.OnRoundFinishCallback {
        private View mView;
        /**
         * The only handler that invalidates the view. The others only record ticks, and their
         * effects show on the next redraw that this handler triggers.
         */
        private BoxingInteractionLaneViewUpdateEvent.Handler mLaneViewUpdateHandler =
                new BoxingInteractionLaneViewUpdateEvent.Handler() {
                    @Override
                    public void onEvent(BoxingInteractionLaneViewUpdateEvent.Parameter param) {
                        mMinTick = param.min_tick;
                        mCurrentTick = param.tick;
                        mMaxTick = param.max_tick;
                        if (mView != null) {
                            mView.invalidate();
                        }
                    }
                };
        private BoxingInteractionUserHitResultEvent.Handler mHitResultHandler;
        private BoxingInteractionTargetMissEvent.Handler mMissHandler;
        private BoxingInteractionBeatUpdateEvent.Handler mBeatHandler;
        private BoxingInteractionUserHitPenaltyEvent.Handler mPenaltyHandler;

        /**
         * Per-arm tick pairs indexed by outlet_index, read by onDraw through linearInterpolate.
         */
        private int[] mPenaltyStartTime;
        private int[] mPenaltyEndTime;

        private int[] mHitEffectStartTime;
        private int[] mHitEffectEndTime;

        /**
         * Visible tick window: mMinTick is the oldest tick still drawn, mCurrentTick sits at the
         * trigger line (depth 0), and mMaxTick is at MAX_DEPTH.
         */
        private int mMinTick;
        private int mCurrentTick;
        private int mMaxTick;
        private BoxingActionSequence.BeatPoint[] mBeatPoints;
        /**
         * Index of the first beat not yet behind mMinTick; onDraw moves it forward so later frames
         * skip passed beats.
         */
        private int mMinBeatPointIndex;
        private int mBeatTick;

        /**
         * Per arm and action: 0 means no result yet, a positive value is the tick of the first
         * effective hit, and a negative value is the negated tick of a miss.
         */
        private int[][] mActionResults;
        private BoxingActionSequence.ActionPoint[][] mActions;
        /**
         * Per arm, the highest action index found at or before mMaxTick, where the back-to-front
         * drawing loop starts.
         */
        private int[] mMaxActionsIndex;

        private BoxingActionSequence.FootworkPoint[] mFootworks;
        private int mMinFootworksIndex;

        State() {
            BoxingInteractionLaneViewUpdateEvent.registerHandler(mLaneViewUpdateHandler);
            mHitResultHandler = new BoxingInteractionUserHitResultEvent.Handler() {
                @Override
                public void onEvent(BoxingInteractionUserHitResultEvent.Parameter param) {
                    int outlet_index = param.outlet_index;
                    int action_index = param.action_index;
                    if (param.effective_hit) {
                        // Only the first effective hit is recorded, so later hits do not restart
                        // the disappear fade, while a hit still replaces a recorded miss.
                        if (mActionResults[outlet_index][action_index] <= 0) {
                            mActionResults[outlet_index][action_index] = mCurrentTick;
                        }

                        // When the previous effect has ended but is still fading out, the start is
                        // back-dated so the new fade-in begins at the current alpha. Example: end
                        // 1000 and now 1020 give a fade-out alpha of 0.353; the start becomes 980,
                        // and fade-in at 1020 is 40/60 of 0.53, also 0.353. While an effect is
                        // still active, only its end is pushed out.
                        if (mHitEffectEndTime[outlet_index] < mCurrentTick) {
                            if (mHitEffectEndTime[outlet_index] + HIT_EFFECT_ANIMATION_DURATION > mCurrentTick) {
                                // Start from fade out state
                                // Compute start time before end fade out
                                mHitEffectStartTime[outlet_index] =
                                        mCurrentTick - (mHitEffectEndTime[outlet_index] +
                                                HIT_EFFECT_ANIMATION_DURATION - mCurrentTick);
                            } else {
                                mHitEffectStartTime[outlet_index] = mCurrentTick;
                            }
                        }
                        // Every effective hit extends the effect to stay fully visible for
                        // HIT_EFFECT_ANIMATION_STAY_DURATION ticks from now.
                        mHitEffectEndTime[outlet_index] = mCurrentTick +
                                HIT_EFFECT_ANIMATION_STAY_DURATION;
                    }
                }
            };
            BoxingInteractionUserHitResultEvent.registerHandler(mHitResultHandler);
            mMissHandler = new BoxingInteractionTargetMissEvent.Handler() {
                @Override
                public void onEvent(BoxingInteractionTargetMissEvent.Parameter param) {
                    int outlet_index = param.outlet_index;
                    int action_index = param.action_index;

                    int action_tick = mActions[outlet_index][action_index].tick;
                    // Misses for actions outside the visible window are ignored; otherwise the
                    // negated current tick overwrites whatever result was stored.
                    if (action_tick < mMinTick || action_tick > mMaxTick) {
                        return; // Target is outside the current view
                    }
                    mActionResults[outlet_index][action_index] = -mCurrentTick;
                }
            };
            BoxingInteractionTargetMissEvent.registerHandler(mMissHandler);
            mBeatHandler = new BoxingInteractionBeatUpdateEvent.Handler() {
                @Override
                public void onEvent(BoxingInteractionBeatUpdateEvent.Parameter param) {
                    mBeatTick = param.beat_tick;
                }
            };
            BoxingInteractionBeatUpdateEvent.registerHandler(mBeatHandler);
            mPenaltyHandler = new BoxingInteractionUserHitPenaltyEvent.Handler() {
                @Override
                public void onEvent(BoxingInteractionUserHitPenaltyEvent.Parameter param) {
                    // A new penalty restarts the shrink animation only once the previous one has
                    // ended; an overlapping penalty just moves the end to param.last ticks from
                    // now.
                    if (mPenaltyEndTime[param.outlet_index] < mCurrentTick) {
                        mPenaltyStartTime[param.outlet_index] = mCurrentTick;
                    }
                    mPenaltyEndTime[param.outlet_index] = mCurrentTick + param.last;
                }
            };
            BoxingInteractionUserHitPenaltyEvent.registerHandler(mPenaltyHandler);
        }

        void setView(View view) {
            mView = view;
        }

        /**
         * Runs the same handler unregistration as onFinishRound when the object is finalized.
         */
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            onFinishRound();
        }

        @Override
        public void onFinishRound() {
            BoxingInteractionLaneViewUpdateEvent.unregisterHandler(mLaneViewUpdateHandler);
            BoxingInteractionUserHitResultEvent.unregisterHandler(mHitResultHandler);
            BoxingInteractionTargetMissEvent.unregisterHandler(mMissHandler);
            BoxingInteractionBeatUpdateEvent.unregisterHandler(mBeatHandler);
            BoxingInteractionUserHitPenaltyEvent.unregisterHandler(mPenaltyHandler);
        }

        /**
         * Loads the current round's beats, footwork and per-arm actions from the session and
         * clears all results and scan indices. It must run before onDraw, whose loops read these
         * arrays.
         */
        void reset() {
            BoxingActionSequence actions = BoxingWorkoutSession.getInstance()
                    .getRoundActionSequence();

            mActions = new BoxingActionSequence.ActionPoint[2][];
            mMaxActionsIndex = new int[2];
            mActionResults = new int[2][];
            for (int i = 0; i < 2; ++i) {
                mActions[i] = actions.getArmData(i);
                mMaxActionsIndex[i] = 0;
                mActionResults[i] = new int[mActions[i].length];
            }

            // The animation ticks start at Integer.MIN_VALUE / 2 rather than MIN_VALUE, so adding
            // durations to them or subtracting them from a tick stays within int range.
            mPenaltyStartTime = new int[2];
            mPenaltyEndTime = new int[2];

            mHitEffectStartTime = new int[2];
            mHitEffectEndTime = new int[2];

            // Start with every animation long finished, so nothing shows before the first event.
            Arrays.fill(mPenaltyStartTime, Integer.MIN_VALUE / 2);
            Arrays.fill(mPenaltyEndTime, Integer.MIN_VALUE / 2);
            Arrays.fill(mHitEffectStartTime, Integer.MIN_VALUE / 2);
            Arrays.fill(mHitEffectEndTime, Integer.MIN_VALUE / 2);

            mBeatPoints = actions.getBeats();
            mMinBeatPointIndex = 0;

            mFootworks = actions.getFootworks();
            mMinFootworksIndex = 0;
        }
    }

    /**
     * Shared with any other instance created during the same round; see init.
     */
    private State mState;

    /**
     * Built lazily on the first floor-image draw from the view size at that time, then reused.
     */
    private Matrix mMatrixImageOnTheFloor;

    private Paint mBeatLinePaint;
    private Paint mTriggerLinePaint;
    private Paint mTriggerLineShadowPaint;
    private Paint mTriggerLineHitEffectPaint;

    private Drawable[] mTargetImages;
    private Drawable mFootworkImage;

    /**
     * Output of mapPointStatic: pixel position plus the pixels-per-lane-unit scale at that depth.
     */
    static class Point {
        float scale;
        float x;
        float y;
    }

    /**
     * Ticks x1 to x4 and values y1, y2 describing a trapezoid for linearInterpolate.
     */
    private static class LinearInterpolateParameter {
        int x1, x2, x3, x4;
        float y1, y2;

        void setX(int x1, int x2, int x3, int x4) {
            this.x1 = x1;
            this.x2 = x2;
            this.x3 = x3;
            this.x4 = x4;
        }

        void setY(float y1, float y2) {
            this.y1 = y1;
            this.y2 = y2;
        }
    }

    /**
     * Scratch objects overwritten by each mapping or interpolation call, so values must be read
     * before the next call.
     */
    private Point mPoint = new Point();
    private Point mPoint2 = new Point();
    private LinearInterpolateParameter mInterpolate = new LinearInterpolateParameter();

    public Boxing3DView(Context context) {
        super(context);
        init();
    }

    public Boxing3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Boxing3DView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Order matters: base images first, then the IMAGE_ALT group, then the IMAGE_MISS group,
        // so base plus offset picks the right drawable.
        int[] image_resources = {
                R.drawable.boxing_target_straight,
                R.drawable.boxing_target_up,
                R.drawable.boxing_target_hook_left,
                R.drawable.boxing_target_straight_alt,
                R.drawable.boxing_target_up_alt,
                R.drawable.boxing_target_hook_left_alt,
                R.drawable.boxing_target_straight_miss,
                R.drawable.boxing_target_up_miss,
                R.drawable.boxing_target_hook_left_miss,
        };
        mTargetImages = new Drawable[image_resources.length];
        for (int i = 0; i < image_resources.length; ++i) {
            mTargetImages[i] = getResources().getDrawable(image_resources[i]);
        }

        mFootworkImage = getResources().getDrawable(R.drawable.illus_cardio_boxing_footwork);

        mBeatLinePaint = new Paint();
        mBeatLinePaint.setStyle(Paint.Style.STROKE);
        mBeatLinePaint.setStrokeWidth(3.0f); // Line 3px wide
        mBeatLinePaint.setColor(getResources().getColor(R.color.MoovBlack_300));
        mBeatLinePaint.setAntiAlias(true);

        mTriggerLinePaint = new Paint();
        mTriggerLinePaint.setStyle(Paint.Style.STROKE);
        mTriggerLinePaint.setColor(getResources().getColor(R.color.MoovWhite_400));
        mTriggerLinePaint.setAntiAlias(true);

        mTriggerLineShadowPaint = new Paint();
        mTriggerLineShadowPaint.setStyle(Paint.Style.STROKE);
        mTriggerLineShadowPaint.setColor(getResources().getColor(R.color.MoovBlack_200));
        mTriggerLineShadowPaint.setAntiAlias(true);

        mTriggerLineHitEffectPaint = new Paint();
        mTriggerLineHitEffectPaint.setStyle(Paint.Style.FILL);
        mTriggerLineHitEffectPaint.setColor(getResources().getColor(R.color.MoovWhite));
        mTriggerLineHitEffectPaint.setAntiAlias(true);

        // Reuses the State preserved for this round under its class name, so a recreated view
        // keeps the round's results and does not register a second set of handlers.
        mState = (State) BoxingWorkoutManager.getInstance().getPreservedObject(State.class
                .getName());
        if (mState == null) {
            mState = new State();
            BoxingWorkoutManager.getInstance().preserveObjectInRoundLifetime(State.class
                    .getName(), mState);
        }
        mState.setView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clears the back-reference so lane updates stop invalidating a detached view.
        mState.setView(null);
    }

    public void reset() {
        mState.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Relies on beats being in ascending tick order: the loop stops at the first beat beyond
        // mMaxTick.
        for (int i = mState.mMinBeatPointIndex; i < mState.mBeatPoints.length; ++i) {
            BoxingActionSequence.BeatPoint point = mState.mBeatPoints[i];
            if (point.tick < mState.mMinTick) { // Already passed
                mState.mMinBeatPointIndex = i + 1;
                continue;
            }
            if (point.tick > mState.mMaxTick) {
                break;
            }

            drawLine(canvas, LANE_LEFT_X, LANE_RIGHT_X, 0.0f,
                    depthOfTick(point.tick), BEAT_LINE_WIDTH, mBeatLinePaint);
        }

        // Footwork markers are dropped once they reach mCurrentTick rather than mMinTick, so they
        // vanish at the trigger line. Action 1 draws the image mirrored.
        for (int i = mState.mMinFootworksIndex; i < mState.mFootworks.length; ++i) {
            BoxingActionSequence.FootworkPoint point = mState.mFootworks[i];
            if (point.tick < mState.mCurrentTick) { // Already passed
                mState.mMinFootworksIndex = i + 1;
                continue;
            }
            if (point.tick > mState.mMaxTick) {
                break;
            }

            drawImageOnTheFloor(canvas, depthOfTick(point.tick), 0.5f, mFootworkImage,
                    point.action == 1);
        }

        // First advance mMaxActionsIndex to the last action at or before mMaxTick. If the action
        // at the stored index is already beyond it, the index stays put.
        for (int arm = 0; arm < mState.mActions.length; ++arm) {
            for (int i = mState.mMaxActionsIndex[arm]; i < mState.mActions[arm].length; ++i) {
                BoxingActionSequence.ActionPoint point = mState.mActions[arm][i];
                if (point.tick > mState.mMaxTick) {
                    break;
                }
                mState.mMaxActionsIndex[arm] = i;
            }

            // Walks backward from far to near so nearer targets paint over farther ones. The min()
            // makes an empty arm start at -1 and draw nothing; entries beyond mMaxTick are
            // skipped, and the walk stops at the first action older than mMinTick.
            for (int i = Math.min(mState.mMaxActionsIndex[arm], mState.mActions[arm].length - 1);
                    i >= 0; --i) {
                BoxingActionSequence.ActionPoint point = mState.mActions[arm][i];
                if (point.tick > mState.mMaxTick) {
                    continue;
                }
                if (point.tick < mState.mMinTick) {
                    break;
                }

                // Arm 0 is drawn on the left (negative x) and arm 1 on the right.
                int hand = (arm == 0) ? 1 : 0;
                float x = (hand != 0) ? -TARGET_CENTER_X : TARGET_CENTER_X;
                int image_index = -1;
                int degree = 0;
                switch (point.action) {
                    case 0:
                    case 1:
                        image_index = IMAGE_DOT;
                        degree = 0;
                        break;
                    case 2:
                        image_index = IMAGE_HOOK;
                        // The single hook drawable is rotated 180 degrees about its centre for arm
                        // 1; action values other than 0 to 3 leave image_index at -1 and draw
                        // nothing.
                        degree = (hand != 0) ? 0 : 180;
                        break;
                    case 3:
                        image_index = IMAGE_UPPERCUT;
                        degree = 0;
                        break;
                }

                if (image_index >= 0) {
                    // The miss variant takes precedence over the alternate (sub-beat) variant.
                    if (mState.mActionResults[arm][i] < 0) {
                        image_index += IMAGE_MISS;
                    } else if (point.sub_beat_time > 0) {
                        image_index += IMAGE_ALT;
                    }

                    float opacity = 1.0f;
                    if (mState.mActionResults[arm][i] > 0) {
                        // A hit target fades over HIT_TARGET_DISAPPEAR_ANIMATION_DURATION ticks
                        // with a 16-tick head start. Example: a hit at 500 gives opacity 0.84 at
                        // tick 500 and 0 from tick 584 on.
                        int offset = mState.mCurrentTick + 16 -
                                mState.mActionResults[arm][i];
                        if (offset >= HIT_TARGET_DISAPPEAR_ANIMATION_DURATION) {
                            opacity = 0;
                        } else {
                            opacity = 1.0f - (float) offset / HIT_TARGET_DISAPPEAR_ANIMATION_DURATION;
                        }
                    }

                    Drawable image = mTargetImages[image_index];
                    drawImageOnXZPlane(canvas, x, TARGET_RADIUS,
                            depthOfTick(point.tick), TARGET_RADIUS, degree, image, opacity);
                }
            }
        }

        // Pulse is 1 on the beat tick and falls linearly to 0 at 100 ticks either side, so the
        // trigger line is up to twice its base width.
        float beat_pulse_alpha = 1.0f - (float) Math.abs(mState.mCurrentTick - mState.mBeatTick)
                / HALF_BEAT_ANIMATION_DURATION;
        if (beat_pulse_alpha < 0.0f) {
            beat_pulse_alpha = 0.0f;
        }

        mapPoint(0.0f, 0.0f, 0.0f, mPoint);
        float pulsed_trigger_line_width = TRIGGER_LINE_WIDTH * (1.0f + beat_pulse_alpha);

        mapPoint(0.0f, 0.0f, 0.0f, mPoint);
        // Scale at the origin, used to convert the ring's lane-unit stroke width into pixels.
        float base_scale = mPoint.scale;

        // The shadow line lies on the floor at depth 0; the trigger line is raised to the targets'
        // centre height.
        drawLine(canvas, LANE_LEFT_X, LANE_RIGHT_X, 0.0f, 0.0f, TRIGGER_LINE_WIDTH,
                mTriggerLineShadowPaint);
        drawLine(canvas, LANE_LEFT_X, LANE_RIGHT_X, TARGET_RADIUS, 0.0f, pulsed_trigger_line_width,
                mTriggerLinePaint);

        for (int arm = 0; arm < 2; arm++) {
            // The penalty alpha is 1 with no penalty, falls to 0 over PENALTY_ANIMATION_DURATION
            // after the start, stays 0 until the end, then returns to 1. Example: start 1000 and
            // end 1300 give 0.5 at 1050, 0 until 1300, and 0.5 at 1350.
            mInterpolate.setX(mState.mPenaltyStartTime[arm],
                    mState.mPenaltyStartTime[arm] + PENALTY_ANIMATION_DURATION,
                    mState.mPenaltyEndTime[arm],
                    mState.mPenaltyEndTime[arm] + PENALTY_ANIMATION_DURATION);
            mInterpolate.setY(1.0f, 0.0f);
            float penalty_alpha = linearInterpolate(mInterpolate, mState.mCurrentTick);

            // The hit-effect alpha is the reverse shape: 0 when idle, rising to
            // HIT_EFFECT_MAX_ALPHA, holding until the end, then fading back to 0.
            mInterpolate.setX(mState.mHitEffectStartTime[arm],
                    mState.mHitEffectStartTime[arm] + HIT_EFFECT_ANIMATION_DURATION,
                    mState.mHitEffectEndTime[arm],
                    mState.mHitEffectEndTime[arm] + HIT_EFFECT_ANIMATION_DURATION);
            mInterpolate.setY(0.0f, HIT_EFFECT_MAX_ALPHA);
            float hit_effect_alpha = linearInterpolate(mInterpolate, mState.mCurrentTick);

            if (penalty_alpha > 0.0f) {
                float x = (arm == 0) ? -TARGET_CENTER_X : TARGET_CENTER_X;
                float source_trigger_line_width = pulsed_trigger_line_width * penalty_alpha;
                // The ring shrinks with penalty_alpha. At alpha 1 its stroke centre sits at
                // TARGET_RADIUS minus half the stroke, so its outer edge meets the target radius.
                // The hit-effect fill uses radius y, inside the ring, and is drawn only while the
                // ring shows.
                float y = TARGET_RADIUS * penalty_alpha -
                        source_trigger_line_width;
                float width = source_trigger_line_width;

                mTriggerLinePaint.setStrokeWidth(source_trigger_line_width * base_scale);
                drawCircleOnXZPlane(canvas, x, TARGET_RADIUS, 0.0f,
                        y + width / 2, mTriggerLinePaint);
                if (hit_effect_alpha > 0.0f) {
                    mTriggerLineHitEffectPaint.setAlpha((int) (255.0f * hit_effect_alpha));
                    drawCircleOnXZPlane(canvas, x, TARGET_RADIUS, 0.0f, y, mTriggerLineHitEffectPaint);
                }
            }
        }
    }

    /**
     * Both endpoints share one depth, so the right endpoint's scale sizes the stroke. A
     * non-positive strokeWidth keeps the paint's current width.
     */
    void drawLine(Canvas canvas, float left_x, float right_x, float y, float depth, float
            strokeWidth, Paint paint) {
        mapPoint(left_x, y, depth, mPoint);
        mapPoint(right_x, y, depth, mPoint2);

        if (strokeWidth > 0) {
            paint.setStrokeWidth(strokeWidth * mPoint2.scale);
        }

        // The paint's base alpha is restored after drawing so the depth fade does not build up on
        // shared Paint objects across calls.
        int alpha = paint.getAlpha();
        paint.setAlpha((int) (alpha * alphaOfDepth(depth)));

        canvas.drawLine(mPoint.x, mPoint.y, mPoint2.x, mPoint2.y, paint);

        paint.setAlpha(alpha);
    }

    /**
     * Draws the image as a square of half-size width (in lane units) centred on the mapped point,
     * rotated by degree about that point, with opacity combining alpha and the depth fade.
     */
    void drawImageOnXZPlane(Canvas canvas, float center_x, float center_y, float depth, float width,
                            int degree, Drawable image, float alpha) {
        mapPoint(center_x, center_y, depth, mPoint);

        float r = mPoint.scale * width;

        canvas.save();
        canvas.rotate(degree, mPoint.x, mPoint.y);

        image.setAlpha((int) (alpha * alphaOfDepth(depth) * 255.0f));
        image.setBounds((int) (mPoint.x - r), (int) (mPoint.y - r),
                (int) (mPoint.x + r), (int) (mPoint.y + r));

        image.draw(canvas);

        canvas.restore();
    }

    /**
     * Draws an image lying flat on the floor at floor position center_z, width lane units wide and
     * keeping its intrinsic aspect ratio.
     */
    void drawImageOnTheFloor(Canvas canvas, float center_z, float width, Drawable image, boolean
            flip) {
        if (mMatrixImageOnTheFloor == null) {
            mapPoint(0.0f, 0.0f, 0.0f, mPoint);
            float scale = mPoint.scale;

            // set values, post ops do the scale and translate
            mMatrixImageOnTheFloor = new Matrix();
            mMatrixImageOnTheFloor.reset();
            // Row-major 3x3 values: x passes through, floor distance is scaled by COS_ANGLE, and
            // the bottom row adds a perspective divisor that grows with distance, so farther rows
            // shrink. The post ops then scale to origin pixels and move to the origin point.
            mMatrixImageOnTheFloor.setValues(new float[]{1, 0, 0, 0, COS_ANGLE, 0, 0,
                    -SIN_ANGLE / DEPTH_AT_ORIGIN
                            * LANE_WIDTH_TO_SCREEN_WIDTH_RATIO_AT_ORIGIN,
                    1});
            mMatrixImageOnTheFloor.postScale(scale, scale);
            mMatrixImageOnTheFloor.postTranslate(mPoint.x, mPoint.y);
        }

        canvas.save();
        canvas.concat(mMatrixImageOnTheFloor);

        // Drawing in thousandths of a lane unit lets fractional lane sizes fit integer bounds; a
        // negative x scale mirrors the image when flip is set.
        canvas.scale(flip ? (-1.0f / 1000.0f) : (1.0f / 1000.0f), 1.0f / 1000.0f);
        float height = width / image.getIntrinsicWidth() * image.getIntrinsicHeight();
        // Negative floor values run up the screen, away from the viewer. Example: width 0.5, a
        // 200x100 image and center_z 3 give height 0.25 and bounds x -250..250, v -3125..-2875.
        image.setBounds((int) (-1000.0f * width / 2f),
                (int) (-1000.0f * (center_z + height / 2f)),
                (int) (1000.0f * width / 2f),
                (int) (-1000.0f * (center_z - height / 2f)));

        image.draw(canvas);

        canvas.restore();
    }

    void drawCircleOnXZPlane(Canvas canvas, float center_x, float center_y, float depth, float r,
                             Paint paint) {
        mapPoint(center_x, center_y, depth, mPoint);

        r = mPoint.scale * r;

        int alpha = paint.getAlpha();
        paint.setAlpha((int) (alpha * alphaOfDepth(depth)));
        canvas.drawCircle(mPoint.x, mPoint.y, r, paint);
        paint.setAlpha(alpha);
    }

    /**
     * Maps mCurrentTick to depth 0 and mMaxTick to MAX_DEPTH, linearly; ticks before the current
     * one give negative depths. Example: current 1000, max 3000, tick 2000 gives 3. Equal current
     * and max ticks make the float division yield infinity or NaN.
     */
    float depthOfTick(int tick) {
        return (float) (MAX_DEPTH * (tick - mState.mCurrentTick) /
                (float) (mState.mMaxTick - mState.mCurrentTick));
    }

    /**
     * Example: depth 5.75 gives (6 - 5.75) / 0.5 = 0.5; negative depths stay at 1.
     */
    float alphaOfDepth(float depth) {
        return (depth < ALPHA_END_DEPTH) ? 1.0f :
                ((depth > MAX_DEPTH) ? 0.0f :
                        ((MAX_DEPTH - depth) / (MAX_DEPTH - ALPHA_END_DEPTH)));
    }

    /**
     * Trapezoid over ticks: y1 before x1, a ramp to y2 by x2, y2 until x3, a ramp back to y1 by
     * x4, then y1 again. Equal x1 and x2 (or x3 and x4) skip their ramp branch, so there is no
     * division by zero.
     */
    float linearInterpolate(LinearInterpolateParameter param, int x) {
        if (x < param.x1) {
            return param.y1;
        }
        if (x < param.x2) {
            return param.y1 + (float) (x - param.x1) / (param.x2 - param.x1) *
                    (param.y2 - param.y1);
        }
        if (x < param.x3) {
            return param.y2;
        }
        if (x < param.x4) {
            return param.y2 + (float) (x - param.x3) / (param.x4 - param.x3) *
                    (param.y1 - param.y2);
        }
        return param.y1;
    }

    void mapPoint(float x, float y, float depth, Point result) {
        mapPointStatic(getWidth(), getHeight(), x, y, depth, result);
    }

    /**
     * The origin sits horizontally centred (width / 2 is integer division) and
     * Y_ORIGIN_OFFSET_FROM_BOTTOM above the bottom; greater depth moves points up and makes them
     * smaller.
     */
    static void mapPointStatic(int width, int height, float x, float y, float depth, Point result) {
        float base_y_on_screen = height - Y_ORIGIN_OFFSET_FROM_BOTTOM;

        // Example with a 1000 px width: depth 0 gives scale 550, so x = 0.35 lands at 692.5 px;
        // depth 6 gives about 0.465 of that, roughly 255.5 px per lane unit.
        float scale = DEPTH_AT_ORIGIN / (DEPTH_AT_ORIGIN + depth);
        float real_depth = depth * COS_ANGLE;

        // Multiplies the depth factor by half the screen width times the lane ratio, so a lane
        // unit at depth 0 is 0.55 view widths.
        scale *= width * LANE_WIDTH_TO_SCREEN_WIDTH_RATIO_AT_ORIGIN / 2.0f;
        result.x = x * scale + width / 2;
        result.y = base_y_on_screen - real_depth * scale - y * scale;
        result.scale = scale;
    }
}
