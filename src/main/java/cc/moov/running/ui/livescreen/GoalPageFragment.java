/*
 * Shows the goal for the runner's level: a level block, three labelled goal lines and a minimum
 * interval count. Live data arrives through WorkoutLiveData while the page is resumed; each update
 * sets the level block, and a change of level loads that level's WorkoutGoal, caches its texts in
 * fields and writes them to the views. Because the texts are cached, setTexts can refill a newly
 * created view before the next update arrives.
 */
package cc.moov.running.ui.livescreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.ui.LevelBlockView;

public class GoalPageFragment extends LiveScreenPage implements WorkoutLiveData.OnChangeHandler {

    @BindView(R.id.level_block)
    LevelBlockView mLevelBlock;

    @BindView(R.id.goal_label1)
    TextView mLabel1;

    @BindView(R.id.goal_item1)
    TextView mItem1;

    @BindView(R.id.goal_label2)
    TextView mLabel2;

    @BindView(R.id.goal_item2)
    TextView mItem2;

    @BindView(R.id.goal_label3)
    TextView mLabel3;

    @BindView(R.id.goal_item3)
    TextView mItem3;

    @BindView(R.id.interval_count)
    TextView mIntervalCountLabel;


    private String mLabel1Text;
    private String mItem1Text;
    private String mLabel2Text;
    private String mItem2Text;
    private String mLabel3Text;
    private String mItem3Text;
    /**
     * -1 marks that no goal has been loaded yet, so the first update with a real level differs
     * from it and triggers a load.
     */
    private int mLevel = -1;
    private int mIntervalCount = 0;

    @Override
    public String getTitle() {
        return Localized.get(R.string.android_app_live_running_goal_tab_name_all_caps);
    }

    public static GoalPageFragment newInstance() {
        return new GoalPageFragment();
    }

    // The onCreateView method is called when Fragment should create its View object hierarchy,
    // either dynamically or via XML layout inflation.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_running_livescreen_goal_page, container, false);
        ButterKnife.bind(this, view);

        setTexts();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        WorkoutLiveData.getInstance().registerOnChangeHandler(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        WorkoutLiveData.getInstance().unregisterOnChangeHandler(this);
    }

    @Override
    public void onLiveDataChanged(WorkoutLiveData model) {

        // A positive user_level wins; zero or less falls back to current_level, so user_level 0
        // with current_level 5 gives 5.
        int level = model.user_level > 0 ? model.user_level : model.current_level;

        mLevelBlock.setLevel(level);

        // reload the goal texts only when the level changes
        if (mLevel != level) {
            mLevel = level;

            WorkoutGoal goal = WorkoutGoal.getGoalForLevel(mLevel);
            // The goal's text and interval fields are read right after this call, so it has to run
            // first.
            goal.fillGoalDetails();

            mIntervalCount = goal.minimum_interval_count;

            mLabel1Text = goal.goalType1;
            mItem1Text = goal.goal1;
            mLabel2Text = goal.goalType2;
            mItem2Text = goal.goal2;
            mLabel3Text = goal.goalType3;
            mItem3Text = goal.goal3;

            setTexts();
        }
    }

    public void setTexts() {

        // Before any goal has loaded the cached texts are null, so the labels keep their layout
        // text; the level block and interval count still receive -1 and 0.
        if (mLabel1Text != null) {
            mLabel1.setText(mLabel1Text);
            mItem1.setText(mItem1Text);
            mLabel2.setText(mLabel2Text);
            mItem2.setText(mItem2Text);
            mLabel3.setText(mLabel3Text);
            mItem3.setText(mItem3Text);
        }

        mLevelBlock.setLevel(mLevel);
        mIntervalCountLabel.setText(UnitHelper.intervalCountWithUnit(mIntervalCount));
    }
}
