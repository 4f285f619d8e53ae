/*
 * Shows one leaderboard row: rank, name, score in whole units of sixty, a progress bar toward a
 * weekly target, avatar and a last-workout line. The constructors inflate the layout into the view
 * and bind its children. setData then fills them from one model row and sets every bound child in
 * both branches, so a reused view shows no values from an earlier row.
 */
package cc.moov.social;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.activitytracking.ActivityBarHelper;
import cc.moov.activitytracking.ProgressBar;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.ui.AvatarView;
import cc.moov.social.models.LeaderboardModel;

public class LeaderboardEntryView extends FrameLayout {
    @BindView(R.id.rank) TextView mRank;
    @BindView(R.id.name) TextView mName;
    @BindView(R.id.score) TextView mScore;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.avatar) AvatarView mAvatar;
    @BindView(R.id.last_workout) TextView mLastWorkout;
    @BindView(R.id.last_workout_icon) TextView mLastWorkoutIcon;


    public LeaderboardEntryView(Context context) {
        super(context);
        init();
    }

    public LeaderboardEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeaderboardEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_social_leaderboard_entry, this);
        // bind(this) searches the view itself, which works because the layout was just inflated
        // into it.
        ButterKnife.bind(this);

        // Colors are set once here; setData only changes the percentage.
        mProgressBar.setColor(getResources().getColor(R.color.MoovPrimary));
        mProgressBar.setEmptyColor(getResources().getColor(R.color.MoovBlack_200));
    }

    public void setData(int indexPos, LeaderboardModel.Row data) {
        // Rank is position plus one, so index 0 shows 1; a score of 0 or less shows a dash
        // instead.
        mRank.setText(data.score > 0 ? String.format("%d", (indexPos+1)) : "\u2013");
        mName.setText(data.name);
        // Whole part of score divided by 60, e.g. 1830 gives 30.
        mScore.setText(String.format("%d", (int)(data.score / 60)));
        // Progress is the score as a share of TARGET_ACTIVE_TIME_PER_WEEK.
        mProgressBar.setPercentage(data.score / ActivityBarHelper.TARGET_ACTIVE_TIME_PER_WEEK);
        mAvatar.loadAvatar(data.user_id);

        // A negative workout type is treated the same as a missing latest workout.
        if (data.latest_workout != null && data.latest_workout.workout_type >= 0) {
            String pastTense = WorkoutInformation.pastTenseVerbForWorkoutType(data.latest_workout.workout_type, true);
            String timePhrase = DateFormatter.prettyDate(data.latest_workout.end_time, true);
            // Past-tense verb and relative end time, joined by one space.
            String mainPhrase = String.format("%s %s", pastTense, timePhrase);
            mLastWorkout.setText(mainPhrase);

            mLastWorkoutIcon.setVisibility(View.VISIBLE);
            WorkoutInformation.setWorkoutIconForTextView(mLastWorkoutIcon, data.latest_workout.workout_type, data.latest_workout.program);
        } else {
            mLastWorkout.setText(Localized.get(R.string.app_leaderboard_main_no_workout_yet));
            // The icon is hidden here and shown in the other branch, so a reused view does not
            // keep an earlier row's icon.
            mLastWorkoutIcon.setVisibility(View.GONE);
        }
    }
}
