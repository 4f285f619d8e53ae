/*
 * Shows a pair of level blocks that slide between whole levels as a fractional level changes, plus
 * a goal panel for the nearest level. setCurrentLevel drives everything. It positions and fades
 * the current and next LevelBlockView. When the rounded level changes, it loads that level's
 * WorkoutGoal into cached strings and pushes them to the labels. Before setCurrentLevel is called,
 * setMinLevel and setMaxLevel must set the range and onCreateView must bind the views. A layout
 * listener replays the last level whenever the view height changes, because the slide distance is
 * that height.
 */
package cc.moov.running.ui.livescreen;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.ui.LevelBlockView;

public class LevelOverlayFragment extends Fragment {

    @BindView(R.id.current_level)
    LevelBlockView mCurrentLevelBlock;
    @BindView(R.id.next_level)
    LevelBlockView mNextLevelBlock;
    @BindView(R.id.goal_block)
    View mGoalBlock;
    @BindView(R.id.goal_label1)
    TextView mLabel1;
    @BindView(R.id.goal_label2)
    TextView mLabel2;
    @BindView(R.id.goal_label3)
    TextView mLabel3;
    @BindView(R.id.goal_item1)
    TextView mItem1;
    @BindView(R.id.goal_item2)
    TextView mItem2;
    @BindView(R.id.goal_item3)
    TextView mItem3;
    @BindView(R.id.interval_count)
    TextView mIntervalCountLabel;

    private int mIntervalCount;
    private String mLabel1Text;
    private String mItem1Text;
    private String mLabel2Text;
    private String mItem2Text;
    private String mLabel3Text;
    private String mItem3Text;

    /**
     * Level whose goal texts are shown; starts at -1 so the first setCurrentLevel call always
     * loads a goal.
     */
    private int mShowGoalsForLevel = -1;

    /**
     * Slide distance in pixels; it is 0 until the first layout, so the blocks do not move before
     * then.
     */
    private int mViewHeight;
    private int mMinLevel;
    private int mMaxLevel;

    private float mCurrentLevel;

    public static LevelOverlayFragment newInstance() {
        return new LevelOverlayFragment();
    }

    public LevelOverlayFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater localInflater = getActivity().getLayoutInflater();
        View myInflatedView = localInflater.inflate(R.layout.fragment_running_livescreen_level_overlay, container, false);

        // Fills the @BindView fields; every later method touches them, so none of them may run
        // before this.
        ButterKnife.bind(this, myInflatedView);

        setupOnLayoutChangeListener(myInflatedView);

        return myInflatedView;
    }

    protected void setupOnLayoutChangeListener(View myInflatedView) {
        myInflatedView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Translations are scaled by the height, so a new height needs the last level
                // applied again.
                if (mViewHeight != v.getHeight()) {
                    mViewHeight = v.getHeight();
                    setCurrentLevel(mCurrentLevel);
                }
            }
        });
    }

    public void setCurrentLevel(float currentLevel) {

        mCurrentLevel = currentLevel;

        // Levels outside the range move at half speed
        float usedLevel = mCurrentLevel;
        // Example with range 1 to 10 and level 11.6: usedLevel is 10 + 1.6 / 2 = 10.8, so the
        // display overshoots the range at half the rate.
        if (mCurrentLevel < mMinLevel) {
            usedLevel = mMinLevel - (mMinLevel - mCurrentLevel) / 2.0f;
        } else if (mCurrentLevel > mMaxLevel) {
            usedLevel = mMaxLevel + (mCurrentLevel - mMaxLevel) / 2.0f;
        }

        // 10.8 splits into baseLevel 10 and partialOffset 0.8, so the current block fades to 0.2
        // and the next to 0.8; as the offset grows, the current block slides up by that fraction
        // of the height while the next rises from below.
        int baseLevel = (int) usedLevel;
        float partialOffset = usedLevel - baseLevel;

        mCurrentLevelBlock.setLevel((int) baseLevel);
        mNextLevelBlock.setLevel(1 + (int) baseLevel);

        mCurrentLevelBlock.setAlpha(1 - partialOffset);
        mNextLevelBlock.setAlpha(partialOffset);

        // Blocks for levels outside the range are hidden; in the 10.8 example, level 11 is past
        // the maximum, so the next block stays invisible.
        if (baseLevel < mMinLevel || baseLevel > mMaxLevel) {
            mCurrentLevelBlock.setAlpha(0);
        }

        if (baseLevel + 1 < mMinLevel || baseLevel + 1 > mMaxLevel) {
            mNextLevelBlock.setAlpha(0);
        }

        mCurrentLevelBlock.setTranslationY(-mViewHeight * partialOffset);
        mNextLevelBlock.setTranslationY(mViewHeight * (1 - partialOffset));

        {
            // Rounds to the nearest level for non-negative values: 3.4 gives 3, 3.5 gives 4.
            int level = (int) (mCurrentLevel + 0.5);

            if (level != mShowGoalsForLevel) {
                mShowGoalsForLevel = level;

                WorkoutGoal goal = WorkoutGoal.getGoalForLevel(mShowGoalsForLevel);
                // fillGoalDetails runs before any goal field is read; the strings are cached so
                // setGoalTexts can redraw without a new lookup.
                goal.fillGoalDetails();

                mIntervalCount = goal.minimum_interval_count;

                mLabel1Text = goal.goalType1;
                mItem1Text = goal.goal1;
                mLabel2Text = goal.goalType2;
                mItem2Text = goal.goal2;
                mLabel3Text = goal.goalType3;
                mItem3Text = goal.goal3;

                setGoalTexts();
            }
        }

        if (mShowGoalsForLevel >= mMinLevel && mShowGoalsForLevel <= mMaxLevel) {
            // The distance to the rounded level is at most 0.5, so the alpha runs from 1 at a
            // whole level to 0 halfway between levels: at 3.2 it is 1 - 0.4 = 0.6.
            mGoalBlock.setAlpha(1 - Math.abs((mCurrentLevel - mShowGoalsForLevel) * 2.0f));
        } else {
            mGoalBlock.setAlpha(0.0f);
        }
    }

    public void setGoalTexts() {
        // Goal labels change only once texts have been loaded; the interval count label is set
        // either way and shows 0 before any goal.
        if (mLabel1Text != null) {
            mLabel1.setText(mLabel1Text);
            mItem1.setText(mItem1Text);
            mLabel2.setText(mLabel2Text);
            mItem2.setText(mItem2Text);
            mLabel3.setText(mLabel3Text);
            mItem3.setText(mItem3Text);
        }

        mIntervalCountLabel.setText(UnitHelper.intervalCountWithUnit(mIntervalCount));
    }

    public void setMaxLevel(int maxLevel) {
        mMaxLevel = maxLevel;
    }

    public void setMinLevel(int minLevel) {
        mMinLevel = minLevel;
    }

    /**
     * Fades the whole overlay through its root view; reads 0 and ignores writes while no view
     * exists.
     */
    public float getAlpha() {
        if (getView() != null) {
            return getView().getAlpha();
        }

        return 0.0f;
    }

    public void setAlpha(float offset) {
        if (getView() != null) {
            getView().setAlpha(offset);
        }
    }
}
