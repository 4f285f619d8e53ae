/*
 * Shows a workout's movements as a row of colored blocks grouped by round and set, with per-set
 * labels laid over them in the same frame. setup must run first: it builds the blocks and gap
 * views from the set, round and movement counts, and the other methods index mBlocks by movement +
 * round × movementsPerRound + set × roundsPerSet × movementsPerRound. refresh recolors the whole
 * row for a position, update moves the red highlight and keeps one endless animator flashing the
 * highlighted block, and showAnimation plays a timed intro. mInAnimation, set during the intro,
 * keeps update from starting the flash.
 */
package cc.moov.bodyweight.ui.hr;

import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

import java.util.ArrayList;

public class ProgressBlockBarView extends FrameLayout {

    protected int mSets;
    protected int mRoundsPerSet;
    protected int mMovementsPerRound;

    /**
     * Block the flash animator colors; its listener reads this field on every frame, so changing
     * it moves the flash.
     */
    protected int mHighlightedIndex;
    /**
     * Holds only the movement blocks, in order, not the gap views between them.
     */
    protected ArrayList<View> mBlocks;

    protected LinearLayout mBarsView;
    protected LinearLayout mLabelsView;

    protected ValueAnimator mFlashAnimator;
    protected boolean mInAnimation;

    /**
     * Kept because setup builds new child views after construction.
     */
    protected Context mContext;

    // Colors
    @BindColor(R.color.MoovFusionRed) int MoovFusionRed;
    @BindColor(R.color.MoovWhite_Disabled) int MoovWhite_Disabled;
    @BindColor(R.color.MoovWhite) int MoovWhite;
    @BindColor(R.color.MoovWhite_ButtonOverlay) int MoovWhite_ButtonOverlay;
    @BindColor(R.color.MoovBlack_Disabled) int MoovBlack_Disabled;

    public ProgressBlockBarView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ProgressBlockBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    public void init() {
        ButterKnife.bind(this);

        // Two-second cycle on the highlighted block: overlay fades to red by 20%, stays red until
        // 40%, then fades back; the animator has no target, so the listener applies the values.
        mFlashAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofKeyframe("backgroundColor",
                    Keyframe.ofObject(0f, MoovWhite_ButtonOverlay),
                    Keyframe.ofObject(.2f, MoovFusionRed),
                    Keyframe.ofObject(.4f, MoovFusionRed),
                    Keyframe.ofObject(1.0f, MoovWhite_ButtonOverlay)));

        mFlashAnimator.setEvaluator(new ArgbEvaluator());
        mFlashAnimator.setDuration(2000);
        mFlashAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mFlashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener () {
            public void onAnimationUpdate(ValueAnimator animator) {
                mBlocks.get(mHighlightedIndex).setBackgroundColor((int) animator.getAnimatedValue());
            }
        });

        mInAnimation = false;
    }

    public void setup(int sets, int roundsPerSet, int movementsPerRound) {
        mSets = sets;
        mRoundsPerSet = roundsPerSet;
        mMovementsPerRound = movementsPerRound;

        // Removing the old row lets setup be called again for a different workout.
        if (mBarsView != null) {
            removeView(mBarsView);
        }

        mBarsView = new LinearLayout(mContext);
        mBarsView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams t = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mBarsView.setLayoutParams(t);

        addView(mBarsView);

        int blocks = sets * roundsPerSet * movementsPerRound;
        // Blocks alternate with gaps, so n blocks need 2n - 1 views; zero blocks give -1 and the
        // loop does not run.
        int views = blocks * 2 - 1;

        mBlocks = new ArrayList<>(blocks);

        for (int i = 0; i < views; ++i) {
            float weight;

            // Even positions are blocks; odd ones are gaps whose width marks the boundary. The set
            // check comes before the round check because a set boundary is also a round boundary.
            // Example with 2 rounds of 3 movements: the gap at i = 5 gets .7, the one at i = 11
            // gets 1.9626 and the others .3271.
            if (i % 2 == 0) {
                weight = 1f;
            } else if ((i + 1) % (mRoundsPerSet * mMovementsPerRound * 2) == 0) {
                weight = 1.9626f;
            } else if ((i + 1) % (mMovementsPerRound * 2) == 0) {
                weight = .7f;
            } else {
                weight = .3271f;
            }

            View view = new View(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight));

            boolean movement = i % 2 == 0;

            // Every block and gap starts in the dark color that showAnimation fades from.
            view.setBackgroundColor(MoovBlack_Disabled);

            mBarsView.addView(view);

            if (movement) {
                mBlocks.add(view);
            }
        }

        if (mLabelsView != null) {
            removeView(mLabelsView);
        }
        mLabelsView = new LinearLayout(mContext);
        mLabelsView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLabelsView.setLayoutParams(labelParams);
        // Labels start invisible and are shown only by showAnimation.
        mLabelsView.setAlpha(0);
        addView(mLabelsView);

        // One equal-width label per set, numbered from 1.
        for (int i=0;i<mSets;++i) {
            TextView view = new TextView(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            view.setGravity(Gravity.CENTER);
            view.setText(Localized.get(R.string.app_live_bodyweight_heart_rate_set_label_circuit_count, i+1));
            ApplicationContextReference.applyMoovStyle(view, R.style.Text_T3);
            view.setTextColor(MoovWhite);
            mLabelsView.addView(view);
        }
    }

    public void refresh(int set, int round, int movement) {
        // Example with 2 rounds of 3 movements: set 1, round 0, movement 2 gives 2 + 0 + 6 = 8.
        int index = movement + (round * mMovementsPerRound) + (set * mRoundsPerSet * mMovementsPerRound);

        // Blocks before the position are marked done, the current one red and later ones pending;
        // an index equal to the block count marks every block done.
        for (int i = 0; i < index; ++i) {
            mBlocks.get(i).setBackgroundColor(MoovWhite_Disabled);
        }

        if (index < mBlocks.size()) {
            mBlocks.get(index).setBackgroundColor(MoovFusionRed);
            for (int i = index + 1; i < mBlocks.size(); ++i) {
                mBlocks.get(i).setBackgroundColor(MoovWhite_ButtonOverlay);
            }
        }
    }

    public void update(int set, int round, int movement) {
        int movementIndex = movement + (round * mMovementsPerRound);
        int index = movementIndex + (set * mRoundsPerSet * mMovementsPerRound);

        // A call for the block already highlighted skips the recolor and only makes sure the flash
        // runs.
        if (index != mHighlightedIndex) {
            if (mHighlightedIndex >= 0) {
                mBlocks.get(mHighlightedIndex).setBackgroundColor(MoovWhite_Disabled);
            }
            // A set past the last one ends the workout: the flash stops and the highlight index
            // keeps its old value.
            if (set >= mSets) {
                mFlashAnimator.cancel();
                return;
            }
            mHighlightedIndex = index;
            mBlocks.get(mHighlightedIndex).setBackgroundColor(MoovFusionRed);
        }

        // The flash is not started during the intro; a later update call starts it once
        // mInAnimation is cleared.
        if (set < mSets && !mInAnimation && !mFlashAnimator.isStarted()) {
            mFlashAnimator.start();
        }
    }


    public void showAnimation() {
        mInAnimation = true;

        // Blocks of all sets animate in step, position by position within a set.
        int movementsPerSet = mMovementsPerRound * mRoundsPerSet;

        //initial black to grey
        for (int i = 0; i < mSets; ++i) {
            for (int j = 0; j < movementsPerSet; ++j) {
                ObjectAnimator color = ObjectAnimator.ofInt(
                    mBlocks.get(i * movementsPerSet + j), "backgroundColor",
                    MoovBlack_Disabled, MoovWhite_Disabled
                ).setDuration(500);
                color.setEvaluator(new ArgbEvaluator());
                // Example with 6 movements per set: fades start from 4000 to 4500 ms and end by
                // 5000 ms.
                color.setStartDelay(j*100+4000);
                color.start();
            }
        }

        // With 6 movements per set this is 6000 ms: the last grey fade ends at 5000 ms, and a
        // second later all blocks fade to the overlay color, finishing at 7000 ms.
        long time = (movementsPerSet - 1)*100 + 500 + 1000 + 4000L;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<mBlocks.size();++i) {
                    ObjectAnimator color = ObjectAnimator.ofInt(
                            mBlocks.get(i), "backgroundColor",
                            MoovWhite_Disabled, MoovWhite_ButtonOverlay
                    ).setDuration(1000);
                    color.setEvaluator(new ArgbEvaluator());
                    color.start();
                }
            }
        }, time);

        // From 7000 ms the first set's blocks flash white one after another, 100 ms apart.
        time += 1000;


        //flash white 100ms delay
        for (int i = 0; i < movementsPerSet; ++i) {
            ObjectAnimator color = ObjectAnimator.ofInt(
                mBlocks.get(i), "backgroundColor",
                MoovWhite_ButtonOverlay, MoovWhite_Disabled
            ).setDuration(500);
            color.setEvaluator(new ArgbEvaluator());
            color.setStartDelay(i*100+time);
            color.start();
        }

        // In the example time becomes 8000 ms, when the last of those flashes ends and the first
        // set fades back to the overlay color.
        time += (movementsPerSet - 1)*100+500;

        // Copied into a final local for the inner class, since time changes again below.
        final long tmpTime = time;

        //flash grey all at once
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < movementsPerSet; ++i) {
                    ObjectAnimator color = ObjectAnimator.ofInt(
                            mBlocks.get(i), "backgroundColor",
                            MoovWhite_Disabled, MoovWhite_ButtonOverlay
                    ).setDuration(500);
                    color.setEvaluator(new ArgbEvaluator());
                    color.start();
                }
            }
        }, tmpTime);

        //make sure animation is false after it's done
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // In the example this runs at 8500 ms, after the last overlay fade ends.
                mInAnimation = false;
            }
        }, time + 500);


        //show labels
        mLabelsView.animate().alpha(1f).setDuration(2000).setStartDelay(4000).withEndAction(new Runnable() {
            @Override
            public void run() {
                // After fading in from 4000 to 6000 ms, the labels wait one second and fade out by
                // 8000 ms.
                mLabelsView.animate().alpha(0).setDuration(1000).setStartDelay(1000).start();
            }
        }).start();
    }
}
