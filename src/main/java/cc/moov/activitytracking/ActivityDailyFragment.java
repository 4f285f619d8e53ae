/*
 * Fills one day's page of the activity view: achievement badges and progress, active time and
 * calories split into coached, other and base parts, the day's sleep sessions, and the last-sync
 * line. setupContent is the single refresh path. It first loads the user's workouts between
 * mTimeInMidnight and the next local midnight into mWorkouts, and getWorkoutTimeOnThisDay and
 * getIconOfRecentWorkout then read them. onCreateView binds the views, runs setupContent, and only
 * then sets mViewCreated, so setTimeInMidnight rebuilds content only while a view exists. A
 * sync-time event handler is registered in onCreateView and removed in onDestroyView.
 */
package cc.moov.activitytracking;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.events.BleActivityDataLastSyncTimeChangedEvent;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.MoovStyleSpan;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.sharedlib.common.Truss;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.graphics.DrawableHelper;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.OffsetDrawableSpan;

import cc.moov.sharedlib.ui.AspectRatioFrameLayout;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Builds the content view for each day in the activity view.
 */
public class ActivityDailyFragment extends Fragment {

    /**
     * ButterKnife.bind in onCreateView fills these view fields, and unbind sets them back to null,
     * so they are only usable between onCreateView and onDestroyView.
     */
    @BindView(R.id.activity_minutes) TextView mActivityMinutes;
    @BindView(R.id.placeholder) AspectRatioFrameLayout mPlaceholder;
    @BindView(R.id.achievement_badges) LinearLayout mAchievementBadges;
    @BindView(R.id.achievement_progress) ActivityAchievementProgressGraph mAchievementProgress;
    @BindView(R.id.activity_minutes_detail) FlowLayout mActivityMinutesDetail;
    @BindView(R.id.calories) TextView mCalories;
    @BindView(R.id.calories_detail) FlowLayout mCaloriesDetail;
    @BindView(R.id.activity_daily_graph) ActivityDailyGraphView mActivityDailyGraph;
    @BindView(R.id.activity_minutes_detail_coached) TextView mActivityMinutesDetailCoached;
    @BindView(R.id.activity_minutes_detail_other) TextView mActivityMinutesDetailOther;
    @BindView(R.id.calories_detail_coached) TextView mCaloriesDetailCoached;
    @BindView(R.id.calories_detail_other) TextView mCaloriesDetailOther;
    @BindView(R.id.calories_detail_base) TextView mCaloriesDetailBase;
    @BindView(R.id.total_sleep_time) TextView mTotalSleepTime;
    @BindView(R.id.number_of_sleep_sessions) TextView mNumberOfSleepSessions;
    @BindView(R.id.sleep_blocks_container) LinearLayout mSleepBlocksContainer;
    @BindView(R.id.press_to_sync_text) TextView mPressToSyncText;
    @BindView(R.id.last_synced_time) TextView mLastSyncedTime;
    @BindView(R.id.activity_help_text) TextView mActivityHelpText;

    /**
     * Returned by ButterKnife.bind; onDestroyView calls unbind on it, which nulls the view fields
     * above.
     */
    private Unbinder mUnbinder;

    /**
     * True only from the end of onCreateView until onDestroyView; setTimeInMidnight checks it so
     * it never writes to views that aren't bound.
     */
    protected boolean mViewCreated = false;
    /**
     * Start of the shown day; setupContent derives mTimeNextMidnight from it, and the two bound
     * every per-day query in this class.
     */
    protected int mTimeInMidnight;
    protected int mTimeNextMidnight;
    /**
     * Stored so setupContentInset can apply it when the view is created after the setter was
     * called.
     */
    protected float mTopInsetAspectRatio;
    /**
     * The current user's workouts between the two midnights, replaced on every setupContent call.
     */
    protected WorkoutModel[] mWorkouts;

    /**
     * Kept in a field so onDestroyView unregisters the same instance that onCreateView registered.
     */
    protected BleActivityDataLastSyncTimeChangedEvent.Handler mLastSyncTimeChangedHandler;

    public ActivityDailyFragment() {
    }

    public static ActivityDailyFragment newInstance() {
        return new ActivityDailyFragment();
    }

    /**
     * If the view already exists, all content is rebuilt for the new day at once; otherwise
     * onCreateView uses the stored value later.
     */
    public void setTimeInMidnight(int timeInMidnight) {
        mTimeInMidnight = timeInMidnight;

        if (mViewCreated) {
            setupContent();
        }
    }

    /**
     * mPlaceholder is null before binding and after unbind, so the ratio is applied now only if
     * the view is bound; setupContentInset applies the stored value otherwise.
     */
    public void setTopInsetAspectRatio(float ratio) {
        mTopInsetAspectRatio = ratio;

        if (mPlaceholder != null) {
            mPlaceholder.setAspectRatio(ratio);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false argument inflates without attaching to container, because the fragment
        // machinery attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_activity_daily, container, false);
        mUnbinder = ButterKnife.bind(this, root);

        // Views must be bound before setupContentInset and setupContent write to them, and
        // mViewCreated is set only after this first fill.
        setupContentInset();
        setupContent();

        mViewCreated = true;

        // Each sync-time change event rewrites only the last-synced label, not the rest of the
        // day's content.
        mLastSyncTimeChangedHandler = new BleActivityDataLastSyncTimeChangedEvent.Handler() {
            @Override
            public void onEvent(BleActivityDataLastSyncTimeChangedEvent.Parameter parameter) {
                setSyncText(parameter.last_sync_time);
            }
        };

        BleActivityDataLastSyncTimeChangedEvent.registerHandler(mLastSyncTimeChangedHandler);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared before unbinding so that a later setTimeInMidnight call only stores the value.
        mViewCreated = false;
        mUnbinder.unbind();

        // Removing the handler keeps events from calling setSyncText after unbind has nulled
        // mLastSyncedTime.
        BleActivityDataLastSyncTimeChangedEvent.unregisterHandler(mLastSyncTimeChangedHandler);

    }

    private void setupContent() {
        mTimeNextMidnight = TimeHelper.nextMidnightInLocaltime(mTimeInMidnight);
        // mWorkouts must be loaded before the setup steps below, because setupActivity reads it
        // for coached time and the workout icon.
        mWorkouts = WorkoutModel.listBetweenTimeByUserId(
                Long.valueOf(User.getCurrentUser().getUserId()), mTimeInMidnight, mTimeNextMidnight);

        // daily achievements
        setupAchievements();

        // activity overview
        setupActivity();

        // sleep overview
        setupSleep();

        // sync
        mPressToSyncText.setVisibility(DatDeviceManagerBridge.nativeCurrentSelectedDevice() == -1 ? View.GONE : View.VISIBLE);
        // ORs the underline flag into the existing paint flags, so the other flags are kept.
        mActivityHelpText.setPaintFlags(mActivityHelpText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Shows the stored last sync time now; the registered event handler delivers later
        // changes.
        setSyncText(DatDeviceManagerBridge.nativeGetLastSyncTime());
    }

    private void setupContentInset() {
        mPlaceholder.setAspectRatio(mTopInsetAspectRatio);
    }

    /**
     * Adds one badge per level reached by the day's total active time, levels 1 through
     * badgeCount. Every badge after the first gets a negative 16 dp start margin so it overlaps
     * the previous one; a level of 3 adds badges 1, 2 and 3, with the last two shifted left. Old
     * badges are removed first so repeated refreshes don't stack them.
     */
    private void setupAchievements() {
        Activity activity = this.getActivity();

        int totalActiveTime = ActivityBarHelper.getSingleton().totalActiveTimeOnThisDay(mTimeInMidnight);

        int badgeCount = ActivityViewHelper.getLevelByTime(totalActiveTime);
        mAchievementBadges.removeAllViews();
        if (badgeCount > 0) {
            int negativeLeftMargin = -ApplicationContextReference.getPixelsOfDp(16);

            for (int i = 1; i <= badgeCount; ++i) {
                ImageView badgeView = new ImageView(activity);
                badgeView.setImageDrawable(ActivityViewHelper.getBadgeByLevel(i));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 1) {
                    params.setMarginStart(negativeLeftMargin);
                }

                mAchievementBadges.addView(badgeView, params);
            }
        }

        // The progress graph gets the raw active time whatever the badge count is.
        mAchievementProgress.setActiviteTime(totalActiveTime);
    }

    /**
     * Shows the day's active time split into coached workout minutes and the rest, then shows the
     * calorie total split into workout, active and base parts, with base taken as whatever remains
     * of the rounded total.
     */
    private void setupActivity() {
        int totalActiveTime = ActivityBarHelper.getSingleton().totalActiveTimeOnThisDay(mTimeInMidnight);

        mActivityMinutes.setText(UnitHelper.styledPrettyTimeFromSeconds(
                totalActiveTime,
                R.style.Text_Display2, R.style.Text_Title, UnitHelper.UnitRoundingOption.Down));

        // put them into minutes
        int totalActiveMinutes = totalActiveTime / 60;

        // Both values are floored to whole minutes before subtracting: 3,659 s active and 1,830 s
        // coached give 60 and 30, leaving 30 other minutes. The labels then get these minutes
        // times 60 as seconds.
        int workoutMinutes = getWorkoutTimeOnThisDay() / 60;
        int otherMinutes = totalActiveMinutes - workoutMinutes;

        mActivityMinutesDetailCoached.setText(getWorkoutIconAndText(
                getIconOfRecentWorkout(),
                UnitHelper.alternativeTimeFromSeconds(workoutMinutes * 60) + " " + Localized.get(R.string.app_activity_daily_active_block_coached)));
        mActivityMinutesDetailOther.setText(getIconWithText(
                ApplicationContextReference.getDrawable(R.drawable.ic_activity_other_16),
                UnitHelper.alternativeTimeFromSeconds(otherMinutes * 60) + " " + Localized.get(R.string.app_activity_daily_active_block_other_activity)));

        mActivityDailyGraph.setTime(mTimeInMidnight);

        // Profile weight and height are divided by 1000 before being passed to both calorie
        // estimates.
        float weightInKg = User.getCurrentUser().getUserProfile().getWeight() / 1000.0F;
        float heightInMeter = User.getCurrentUser().getUserProfile().getHeight() / 1000.0F;

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar dob = Calendar.getInstance();
        Date birthDate = User.getCurrentUser().getUserProfile().getBirthday();
        // Without a birthday the current date is used, which makes the computed age 0.
        if (birthDate == null) {
            birthDate = new Date();
        }

        dob.setTime(birthDate);

        // Age is the difference of calendar years only.
        int years = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // isMale is true only when the profile's gender value equals 1.
        boolean isMale = (User.getCurrentUser().getUserProfile().getGender() == 1);

        float totalCalories = ActivityBarHelper.getSingleton().totalCaloriesBurnedOnThisDay(
                mTimeInMidnight,
                weightInKg, heightInMeter, years, isMale);
        ActivityBarHelper.CaloriesComposition caloriesComposition = ActivityBarHelper.getSingleton().detailedCaloriesBurnedOnThisDay(
                mTimeInMidnight,
                weightInKg, heightInMeter, years, isMale);

        // Each part is rounded on its own and base is the remainder, so the three shown parts
        // always add up to the shown total. For example, a total of 1,800.4 with workout 300.6 and
        // active 450.2 rounds to 1,800, 301 and 450, giving a base of 1,049.
        int rTotalCalories = Math.round(totalCalories);
        int rWorkoutCalories = Math.round(caloriesComposition.workout_calories);
        int rActiveCalories = Math.round(caloriesComposition.active_calories);
        int rBaseCalories = rTotalCalories - rWorkoutCalories - rActiveCalories;

        // The total uses the locale's integer format, so digit grouping follows the device locale.
        mCalories.setText(NumberFormat.getIntegerInstance().format(rTotalCalories));
        mCaloriesDetailCoached.setText(getWorkoutIconAndText(
                getIconOfRecentWorkout(), Localized.get(
                        R.string.app_activity_daily_active_block_calories_category_format,
                        UnitHelper.calories(rWorkoutCalories), Localized.get(R.string.app_activity_daily_active_block_coached))));
        mCaloriesDetailOther.setText(getIconWithText(
                ApplicationContextReference.getDrawable(R.drawable.ic_activity_other_16),
                Localized.get(R.string.app_activity_daily_active_block_calories_category_format,
                        UnitHelper.calories(rActiveCalories), Localized.get(R.string.app_activity_daily_active_block_other_activity))));
        mCaloriesDetailBase.setText(getIconWithText(
                ApplicationContextReference.getDrawable(R.drawable.ic_calories_flame_16),
                Localized.get(R.string.app_activity_daily_active_block_calories_category_format,
                        UnitHelper.calories(rBaseCalories), Localized.get(R.string.app_activity_daily_active_block_base_calories_burn))));
    }

    /**
     * Rebuilds the sleep section. For each of the day's sleep regions it sums light and deep time
     * from deepSleepRanges, adds a graph and a detail block with edit and delete actions, and adds
     * the rounded light and deep times to the day's total. Ranges with any other deepness value
     * count toward neither sum.
     */
    private void setupSleep() {
        // Density converts the dp margins below into pixels.
        float density = getResources().getDisplayMetrics().density;

        ActivityBarHelper.SleepRegion[] sleepRegions = ActivityBarHelper.getSingleton().sleepRegionOnThisDay(mTimeInMidnight);

        // Cleared first so a repeated refresh doesn't duplicate the session views.
        mSleepBlocksContainer.removeAllViews();

        int totalSleepInSeconds = 0;

        for (int i = 0; i < sleepRegions.length; i++) {
            final ActivityBarHelper.SleepRegion sleepRegion = sleepRegions[i];
            ActivityBarHelper.SleepRatingRange[] deepSleepRatingRanges = ActivityBarHelper.getSingleton().deepSleepRanges(
                    sleepRegion.start_time, sleepRegion.end_time);

            int lightSleep = 0;
            int deepSleep = 0;
            for (ActivityBarHelper.SleepRatingRange r : deepSleepRatingRanges) {
                if (r.deepness == 1) {
                    lightSleep = lightSleep + r.end_time - r.start_time;
                } else if (r.deepness == 2) {
                    deepSleep = deepSleep + r.end_time - r.start_time;
                }
            }

            // round to the nearest minute
            lightSleep += 30;
            // Adding 30 before integer division rounds half up: 89 s becomes 119 / 60 = 1 minute
            // and 90 s becomes 120 / 60 = 2 minutes. Multiplying by 60 turns the value back into
            // seconds in whole minutes.
            lightSleep /= 60; // into minutes

            lightSleep *= 60; // back into seconds and normalized to minutes

            deepSleep += 30;
            deepSleep /= 60; // into minutes
            deepSleep *= 60; // back into seconds

            // Normalized
            totalSleepInSeconds = totalSleepInSeconds + lightSleep + deepSleep;

            ActivitySleepGraph sleepGraph = new ActivitySleepGraph(getActivity());
            sleepGraph.setData(sleepRegion, deepSleepRatingRanges);
            mSleepBlocksContainer.addView(sleepGraph);
            // addView has given the graph LinearLayout params because the container is a
            // LinearLayout, so this cast holds. The margins are 12 dp on each side and 8 dp below.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sleepGraph.getLayoutParams();
            params.setMargins((int) (12 * density), 0, (int) (12 * density), (int) (8 * density));
            sleepGraph.setLayoutParams(params);

            ActivitySleepDetailsBlockView blockView = new ActivitySleepDetailsBlockView(getActivity());
            blockView.setSleepTimes(lightSleep, deepSleep);
            // Sessions are numbered from 1 in the order the regions are returned.
            blockView.setSleepId(i + 1);
            mSleepBlocksContainer.addView(blockView);

            // The listener captures this iteration's final sleepRegion, so each block edits or
            // deletes its own region.
            blockView.setCallback(new ActivitySleepDetailsBlockView.SleepActionListener() {
                @Override
                public void editSleepTapped() {
                    goToEditSleepPage(sleepRegion);
                }

                @Override
                public void deleteSleepTapped() {
                    deleteSleep(sleepRegion);
                }
            });
        }

        // The total is the sum of the per-session rounded light and deep times, not of the raw
        // region lengths.
        mTotalSleepTime.setText(UnitHelper.styledPrettyTimeFromSeconds(
                totalSleepInSeconds,
                R.style.Text_Display2, R.style.Text_Title, UnitHelper.UnitRoundingOption.Down));
        // The count is the number of regions, including any whose ranges were neither light nor
        // deep.
        mNumberOfSleepSessions.setText(
                Localized.get(R.string.app_activity_daily_sleep_block_number_of_sleep_sessions, sleepRegions.length));
    }

    /**
     * Called through the debounced listener that the view binding attaches; passing null opens the
     * editor in new-sleep mode.
     */
    @OnClick(R.id.add_sleep_button)
    void addSleepButtonClicked() {
        goToEditSleepPage(null);
    }

    /**
     * isNewSleep is true exactly when no region is given; only an existing region also passes its
     * start and end times as extras.
     */
    private void goToEditSleepPage(ActivityBarHelper.SleepRegion regionToEdit) {
        Intent intent = new Intent(getActivity(), ActivityEditSleepActivity.class);

        intent.putExtra("isNewSleep", regionToEdit == null);
        if (regionToEdit != null) {
            intent.putExtra("startTime", regionToEdit.start_time);
            intent.putExtra("endTime", regionToEdit.end_time);
        }

        startActivity(intent);
    }

    /**
     * Asks for confirmation first; only OK calls addUserSleep, with the region's start and end and
     * false, while cancel and dismiss do nothing.
     */
    private void deleteSleep(final ActivityBarHelper.SleepRegion regionToEdit) {
        BasicDialog dialog = new BasicDialog(getActivity());
        dialog.setTitle(Localized.get(R.string.android_app_activity_edit_sleep_confirm_title_all_caps));
        dialog.setMessage(Localized.get(R.string.android_app_activity_edit_sleep_confirm_message));
        dialog.setOKButtonText(Localized.get(R.string.common_ok));
        dialog.setCancelButtonText(Localized.get(R.string.common_cancel_all_caps));
        dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {

            @Override
            public void onOK(BasicDialog dialog) {
                ActivityBarHelper.getSingleton().addUserSleep(
                        regionToEdit.start_time,
                        regionToEdit.end_time,
                        false);
            }

            @Override
            public void onCancel(BasicDialog dialog) {
            }

            @Override
            public void onDismiss(BasicDialog dialog) {
            }

        });
        dialog.show();
    }

    /**
     * Joins a prebuilt icon sequence and the text with a space; TextUtils.concat keeps the spans
     * of its parts.
     */
    private CharSequence getWorkoutIconAndText(CharSequence iconCharSequence, String text) {
        return TextUtils.concat(iconCharSequence, " ", text);
    }

    /**
     * Recolors the drawable and sets its bounds to its intrinsic size so the span can draw it,
     * then places it over a single space shifted by 3 dp. The text that follows gets body style
     * and the same color, and each popSpan closes the matching pushSpan so each style covers only
     * the text appended inside it.
     */
    private CharSequence getIconWithText(Drawable drawable, String text) {
        int iconOffset = ApplicationContextReference.getPixelsOfDp(3);
        Drawable icon = DrawableHelper.changeColor(
                drawable,
                ApplicationContextReference.getColor(R.color.MoovBlack_500));
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

        Truss t = new Truss();
        t.pushSpan(new OffsetDrawableSpan(icon, iconOffset))
                .append(' ')
                .popSpan()
                .pushSpan(new MoovStyleSpan(R.style.Text_Body))
                .pushSpan(new ForegroundColorSpan(ApplicationContextReference.getColor(R.color.MoovBlack_500)))
                .append(text)
                .popSpan().popSpan();
        return t.build();
    }

    /**
     * Sums each workout's overlap with the day, clipped at both midnights. With the day spanning
     * 1000 to 2000, a workout starting at 900 and lasting 300 adds min(1200, 2000) - 1000 = 200;
     * one starting at 1900 and lasting 300 adds 2000 - 1900 = 100; one from 1200 lasting 100 adds
     * 100.
     */
    private int getWorkoutTimeOnThisDay() {
        int totalTime = 0;
        for (WorkoutModel m : mWorkouts) {
            int startTime = (int) m.getStartTime();
            int endTime = (int) m.getDuration() + startTime;

            if (startTime < mTimeInMidnight && endTime > mTimeInMidnight) {
                totalTime += Math.min(endTime, mTimeNextMidnight) - mTimeInMidnight;
            } else if (startTime >= mTimeInMidnight && endTime <= mTimeNextMidnight) {
                totalTime += endTime - startTime;
            } else if (startTime >= mTimeInMidnight && endTime > mTimeNextMidnight) {
                totalTime += mTimeNextMidnight - startTime;
            }
        }

        return totalTime;
    }

    /**
     * Uses the last entry of mWorkouts, and only if it overlaps the day; with no workouts, or no
     * overlap, type 4 is passed instead.
     */
    private CharSequence getIconOfRecentWorkout() {
        int workoutType = 4;

        if (mWorkouts.length > 0) {
            WorkoutModel workout = mWorkouts[mWorkouts.length - 1];

            // use the latest workout if it overlaps this day
            if (workout.getStartTime() < mTimeNextMidnight &&
                    workout.getStartTime() + workout.getDuration() > mTimeInMidnight) {
                workoutType = workout.getWorkoutType();
            }
        }

        int iconSize = 16;
        return WorkoutInformation.iconCharSequenceForWorkoutTypeEmbedded(workoutType, 0, iconSize);
    }

    /**
     * Bound through the view binding's debounced click listener; opens the help screen.
     */
    @OnClick(R.id.activity_help_text)
    public void activityHelpOnClicked() {
        Intent intent = new Intent(getActivity(), ActivityHelpActivity.class);

        startActivity(intent);
    }

    /**
     * A positive timestamp shows the formatted last sync time. Zero or a negative value shows the
     * not-set-up text when nativeCurrentSelectedDevice returns -1, the same check that hides the
     * press-to-sync text, and the not-synced text otherwise.
     */
    private void setSyncText(int timestamp) {
        String text;
        if (timestamp > 0) {
            text = Localized.get(
                    R.string.app_home_screen_dat_sync_status_last_synced,
                    DateFormatter.prettyDateWithPreciseTimeForCurrentDay(timestamp));
        } else {
            if (DatDeviceManagerBridge.nativeCurrentSelectedDevice() == -1) {
                text = Localized.get(R.string.app_home_screen_dat_sync_status_not_setup);
            } else {
                text = Localized.get(R.string.app_home_screen_dat_sync_status_not_synced);
            }
        }

        mLastSyncedTime.setText(text);
    }

}
