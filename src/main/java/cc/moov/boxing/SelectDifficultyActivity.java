/*
 * Lets the user choose how to play the next boxing round: a coaching video, one of three
 * difficulties, or, outside public releases, a program list. Opening it starts the workout if none
 * is running and sets the session mode to 1. Once the workout has a result, a bottom bar
 * summarises the finished rounds, the up arrow is hidden and back does nothing, so the way out is
 * the end-workout button, which saves and opens the report. Choosing a difficulty hands off to
 * PreWorkoutActivity and finishes this screen.
 */
package cc.moov.boxing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.boxing.program.BackgroundMusicManager;
import cc.moov.boxing.program.BoxingWorkoutManager;
import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.boxing.ui.selection.DifficultyOption;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

@SuppressDATSync
public class SelectDifficultyActivity extends BaseActivity {

    public static final String IS_FROM_LIVESCREEN_KEY = "IS_FROM_LIVESCREEN_KEY";

    @BindView(R.id.basic_training) DifficultyOption mBasicTraining;
    @BindView(R.id.easy) DifficultyOption mEasy;
    @BindView(R.id.normal) DifficultyOption mNormal;
    @BindView(R.id.hard) DifficultyOption mHard;
    @BindView(R.id.select_program) DifficultyOption mSelectProgram;

    @BindView(R.id.bottom_bar) View mBottomBar;
    @BindView(R.id.bottom_bar_shadow) View mBottomBarShadow;
    @BindView(R.id.last_round) TextView mLastRound;
    @BindView(R.id.round_summary) TextView mRoundSummary;

    private ActionBar mActionBar;
    private boolean mIsStartedInNormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MoovApplication application = (MoovApplication) getApplication();
        if (application.gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        Intent intent = getIntent();
        mIsStartedInNormal = intent.getBooleanExtra("key_started_in_app", true);

        BoxingWorkoutManager workoutManager = BoxingWorkoutManager.getInstance();

        // Start the workout unless it is already running.
        if(!workoutManager.isWorkoutStarted()) {
            workoutManager.startWorkout();
        }
        // Mode 1 is set on every creation; SelectProgramActivity sets 0 instead before starting a
        // chosen stage.
        BoxingWorkoutSession.getInstance().setMode(1);

        setContentView(R.layout.activity_boxing_select_difficulty);
        ButterKnife.bind(this);

        mActionBar = MoovActionBarUtils.SetupToolbar(this, Localized.get(R.string.app_live_boxing_select_difficulty_title));

        mBasicTraining.setTitle(Localized.get(R.string.app_live_boxing_select_difficulty_basic_training));
        mBasicTraining.setDescription(Localized.get(R.string.app_live_boxing_select_difficulty_basic_training_description));
        mBasicTraining.setButtonText(Localized.get(R.string.android_app_live_boxing_select_difficulty_watch_the_training_all_caps));
        mEasy.setTitle(Localized.get(R.string.common_boxing_difficulty_easy_title_case));
        mEasy.setDescription(Localized.get(R.string.app_live_boxing_select_difficulty_easy_description));
        mEasy.setButtonText(Localized.get(R.string.android_app_live_boxing_select_difficulty_play_all_caps));
        mNormal.setTitle(Localized.get(R.string.common_boxing_difficulty_medium_title_case));
        mNormal.setDescription(Localized.get(R.string.app_live_boxing_select_difficulty_medium_description));
        mNormal.setButtonText(Localized.get(R.string.android_app_live_boxing_select_difficulty_play_all_caps));
        mHard.setTitle(Localized.get(R.string.common_boxing_difficulty_hard_title_case));
        mHard.setDescription(Localized.get(R.string.app_live_boxing_select_difficulty_hard_description));
        mHard.setButtonText(Localized.get(R.string.android_app_live_boxing_select_difficulty_play_all_caps));

        // With at least one finished round, the up arrow is removed and the summary bar appears;
        // with none, the bar is hidden and the up arrow shown, which matches what
        // finishIfNotInWorkout lets through.
        if (workoutManager.hasResult()) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mBottomBar.setVisibility(View.VISIBLE);
            mBottomBarShadow.setVisibility(View.VISIBLE);

            BoxingWorkoutSession.RoundResult[] roundResults = BoxingWorkoutSession.getInstance().getResults();
            int totalRounds = roundResults.length;
            float totalSeconds = 0;
            float totalCalories = 0;
            // Sums calories and durations over all rounds; for example, rounds of 180 and 120 give
            // totalSeconds = 300, which is passed to the string as 300 / 60 = 5.0.
            for (BoxingWorkoutSession.RoundResult roundResult : roundResults) {
                totalCalories += roundResult.calories;
                totalSeconds += roundResult.duration;
            }
            // Reads the last round's stage name, so this branch relies on getResults holding at
            // least one entry whenever hasResult is true.
            mLastRound.setText(Localized.get(R.string.android_app_live_boxing_select_difficulty_last_round, roundResults[totalRounds - 1].stage_name));
            mRoundSummary.setText(Localized.get(R.string.android_app_live_boxing_select_difficulty_rounds_finished_and_time_and_calories, totalRounds, totalSeconds / 60, totalCalories));
        } else {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mBottomBar.setVisibility(View.GONE);
            mBottomBarShadow.setVisibility(View.GONE);
        }

        mSelectProgram.setTitle("Select Program");
        mSelectProgram.setDescription("AVAILABLE IN INTERNAL BUILD ONLY");
        mSelectProgram.setButtonText("SELECT");
        // The program picker row is shown only when BuildConfiguration.PUBLIC_RELEASE is false,
        // and its strings are fixed English, not localized.
        mSelectProgram.setVisibility(BuildConfiguration.PUBLIC_RELEASE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.select_program)
    public void onSelectProgramSelected() {
        startActivity(new Intent(this, SelectProgramActivity.class));
        finish();
    }

    /**
     * Maps the tapped row to a session difficulty: easy 0, normal 1, hard 2, and any other id
     * keeps the initial 0. The next suggested stage then becomes the upcoming stage,
     * PreWorkoutActivity takes over and this screen finishes.
     */
    @OnClick({R.id.easy, R.id.normal, R.id.hard})
    public void onDifficultySelected(View view) {
        int difficulty = 0;
        if (view.getId() == R.id.easy) {
            difficulty = 0;
        } else if (view.getId() == R.id.normal) {
            difficulty = 1;
        } else if (view.getId() == R.id.hard) {
            difficulty = 2;
        }

        BoxingWorkoutSession.getInstance().setDifficulty(difficulty);
        BoxingWorkoutSession.getInstance().setUpcomingStageToUseNextSuggestedStage();
        startActivity(new Intent(this, PreWorkoutActivity.class));
        finish();
    }

    /**
     * Unlike the other choices, this does not finish, so backing out of CoachingVideoActivity
     * returns here.
     */
    @OnClick(R.id.basic_training)
    public void onBasicTrainingSelected(View view) {
        startActivity(new Intent(this, CoachingVideoActivity.class));
    }

    /**
     * Saves the workout before opening the report; gotoReport then finishes this screen.
     */
    @OnClick(R.id.end_workout_button)
    public void onEndWorkoutClicked() {
        BoxingWorkoutManager.getInstance().endWorkoutAndSave();
        gotoReport();
    }

    /**
     * Back goes through the same check as the up arrow.
     */
    @Override
    public void onBackPressed() {
        finishIfNotInWorkout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishIfNotInWorkout();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Leaves only while no round has a result, ending the workout without saving; once there are
     * results, both back and up are ignored and the end-workout button is the only way out.
     */
    private void finishIfNotInWorkout() {
        if(!BoxingWorkoutManager.getInstance().hasResult()) {
            BoxingWorkoutManager.getInstance().endWorkout();
            finish();
        }
    }

    private void gotoReport() {
        // The report is identified by the current user's id (boxed as a Long extra), the current
        // session id and a fixed "workout" origin.
        final User user = User.getCurrentUser();
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("user_id", Long.valueOf(user.getUserId()));
        intent.putExtra("session_id", AndroidBridge.getCurrentSessionId());
        intent.putExtra("coming_from", "workout");
        startActivity(intent);
        finish();
    }

    /**
     * Each pause removes the count added by the matching resume, so the shared music counter stays
     * balanced as screens in the flow hand over to each other.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BackgroundMusicManager.getInstance().decrementShouldStartBackgroundMusicCounter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BackgroundMusicManager.getInstance().incrementShouldStartBackgroundMusicCounter();
    }
}
