/*
 * Connects ActivityDailyFragment's view fields and click methods to the views of an inflated
 * layout, and undoes that on unbind. The constructor finds each required view by id, assigns it to
 * the target's field, and attaches debounced click listeners that call activityHelpOnClicked and
 * addSleepButtonClicked on the target. The two clicked views are kept in fields so unbind can
 * remove their listeners. unbind nulls the target reference before anything else, so a second call
 * throws.
 */
package cc.moov.activitytracking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

import cc.moov.sharedlib.ui.AspectRatioFrameLayout;

import org.apmem.tools.layouts.FlowLayout;

public class ActivityDailyFragment_ViewBinding implements Unbinder {

    /**
     * Null after unbind; unbind uses this to detect a second call.
     */
    private ActivityDailyFragment target;

    /**
     * Kept only so unbind can clear its click listener.
     */
    private View activityHelpTextView;

    private View addSleepButtonView;

    public ActivityDailyFragment_ViewBinding(final ActivityDailyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field in its message, if the id is
        // missing or the view has another type, so the layout must contain every one of these ids
        // with matching types.
        target.mActivityMinutes = Utils.findRequiredViewAsType(source, R.id.activity_minutes, "field 'mActivityMinutes'", TextView.class);
        target.mPlaceholder = Utils.findRequiredViewAsType(source, R.id.placeholder, "field 'mPlaceholder'", AspectRatioFrameLayout.class);
        target.mAchievementBadges = Utils.findRequiredViewAsType(source, R.id.achievement_badges, "field 'mAchievementBadges'", LinearLayout.class);
        target.mAchievementProgress = Utils.findRequiredViewAsType(source, R.id.achievement_progress, "field 'mAchievementProgress'", ActivityAchievementProgressGraph.class);
        target.mActivityMinutesDetail = Utils.findRequiredViewAsType(source, R.id.activity_minutes_detail, "field 'mActivityMinutesDetail'", FlowLayout.class);
        target.mCalories = Utils.findRequiredViewAsType(source, R.id.calories, "field 'mCalories'", TextView.class);
        target.mCaloriesDetail = Utils.findRequiredViewAsType(source, R.id.calories_detail, "field 'mCaloriesDetail'", FlowLayout.class);
        target.mActivityDailyGraph = Utils.findRequiredViewAsType(source, R.id.activity_daily_graph, "field 'mActivityDailyGraph'", ActivityDailyGraphView.class);
        target.mActivityMinutesDetailCoached = Utils.findRequiredViewAsType(source, R.id.activity_minutes_detail_coached, "field 'mActivityMinutesDetailCoached'", TextView.class);
        target.mActivityMinutesDetailOther = Utils.findRequiredViewAsType(source, R.id.activity_minutes_detail_other, "field 'mActivityMinutesDetailOther'", TextView.class);
        target.mCaloriesDetailCoached = Utils.findRequiredViewAsType(source, R.id.calories_detail_coached, "field 'mCaloriesDetailCoached'", TextView.class);
        target.mCaloriesDetailOther = Utils.findRequiredViewAsType(source, R.id.calories_detail_other, "field 'mCaloriesDetailOther'", TextView.class);
        target.mCaloriesDetailBase = Utils.findRequiredViewAsType(source, R.id.calories_detail_base, "field 'mCaloriesDetailBase'", TextView.class);
        target.mTotalSleepTime = Utils.findRequiredViewAsType(source, R.id.total_sleep_time, "field 'mTotalSleepTime'", TextView.class);
        target.mNumberOfSleepSessions = Utils.findRequiredViewAsType(source, R.id.number_of_sleep_sessions, "field 'mNumberOfSleepSessions'", TextView.class);
        target.mSleepBlocksContainer = Utils.findRequiredViewAsType(source, R.id.sleep_blocks_container, "field 'mSleepBlocksContainer'", LinearLayout.class);
        target.mPressToSyncText = Utils.findRequiredViewAsType(source, R.id.press_to_sync_text, "field 'mPressToSyncText'", TextView.class);
        target.mLastSyncedTime = Utils.findRequiredViewAsType(source, R.id.last_synced_time, "field 'mLastSyncedTime'", TextView.class);

        View helpTextView;
        // The help text is both a field and a click target, so it is found once, kept in
        // helpTextView for the listener, and cast to TextView for the field.
        target.mActivityHelpText = Utils.castView(helpTextView = Utils.findRequiredView(
                source, R.id.activity_help_text, "field 'mActivityHelpText' and method 'activityHelpOnClicked'"),
                R.id.activity_help_text, "field 'mActivityHelpText'", TextView.class);
        activityHelpTextView = helpTextView;
        // DebouncingOnClickListener ignores clicks that follow another too closely, so rapid taps
        // open the help screen only once.
        helpTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.activityHelpOnClicked();
            }
        });

        // The add-sleep button has no field; it is looked up only to attach its listener.
        View addSleepButton = Utils.findRequiredView(source, R.id.add_sleep_button, "method 'addSleepButtonClicked'");
        addSleepButtonView = addSleepButton;
        addSleepButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.addSleepButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ActivityDailyFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared first so any later unbind call hits the check above.
        this.target = null;

        // Nulling the fields stops the fragment from reaching views of a destroyed layout, and the
        // null check on mPlaceholder in setTopInsetAspectRatio relies on this.
        target.mActivityMinutes = null;
        target.mPlaceholder = null;
        target.mAchievementBadges = null;
        target.mAchievementProgress = null;
        target.mActivityMinutesDetail = null;
        target.mCalories = null;
        target.mCaloriesDetail = null;
        target.mActivityDailyGraph = null;
        target.mActivityMinutesDetailCoached = null;
        target.mActivityMinutesDetailOther = null;
        target.mCaloriesDetailCoached = null;
        target.mCaloriesDetailOther = null;
        target.mCaloriesDetailBase = null;
        target.mTotalSleepTime = null;
        target.mNumberOfSleepSessions = null;
        target.mSleepBlocksContainer = null;
        target.mPressToSyncText = null;
        target.mLastSyncedTime = null;
        target.mActivityHelpText = null;

        // Removing the listeners means the views no longer call into the fragment.
        activityHelpTextView.setOnClickListener(null);
        activityHelpTextView = null;

        addSleepButtonView.setOnClickListener(null);
        addSleepButtonView = null;
    }
}
