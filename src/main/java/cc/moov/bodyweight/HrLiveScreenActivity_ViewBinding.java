/*
 * Connects HrLiveScreenActivity to its layout. The constructor finds each view by resource id,
 * stores it in the activity's matching field, and attaches click listeners that call the
 * activity's handler methods. References to the clickable views are kept so that unbind can remove
 * their listeners. unbind then clears every field it set and lets the base class clear its own.
 * The activity must not use these fields after unbind, and unbind may run only once per binding.
 */
package cc.moov.bodyweight;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.bodyweight.ui.hr.HeartRateZoneIndicatorView;
import cc.moov.bodyweight.ui.hr.ProgressBarView;
import cc.moov.bodyweight.ui.hr.ProgressBlockBarView;
import cc.moov.bodyweight.ui.hr.SimpleHeartRateGraph;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;
import cc.moov.sharedlib.ui.report.HeartRateZoneGraph;

import com.sprylab.android.widget.TextureVideoView;

public class HrLiveScreenActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null from construction until unbind; unbind sets it to null and uses that to reject a
     * second call.
     */
    private HrLiveScreenActivity target;

    /**
     * These four views are kept only so unbind can detach their click listeners; they are not
     * exposed to the activity.
     */
    private View viewMusicToggleButton;
    private View viewPauseButton;
    private View viewEndButton;
    private View viewActivityHrLiveScreen;

    /**
     * Binds against the activity's window decor view, so every id below must be present somewhere
     * in the activity's content.
     */
    public HrLiveScreenActivity_ViewBinding(HrLiveScreenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * super runs first so that the base class binds its own views before this class assigns the
     * activity's fields. Each required lookup throws when an id is missing or has the wrong view
     * type, which means a layout change that drops one of these ids fails here at bind time.
     */
    public HrLiveScreenActivity_ViewBinding(final HrLiveScreenActivity target, View source) {
        super(target, source);

        this.target = target;

        // Reused for every view that needs both a field and a listener, or only a listener.
        View view;
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TextureVideoView.class);
        target.mHeartRateText = Utils.findRequiredViewAsType(source, R.id.heart_rate_text, "field 'mHeartRateText'", TextView.class);
        target.mHeartIcon = Utils.findRequiredViewAsType(source, R.id.heart_icon, "field 'mHeartIcon'", TextView.class);
        target.mHeartRateBlock = Utils.findRequiredViewAsType(source, R.id.heart_rate_block, "field 'mHeartRateBlock'", RelativeLayout.class);
        target.mDarkOverlay = Utils.findRequiredViewAsType(source, R.id.dark_overlay, "field 'mDarkOverlay'", RelativeLayout.class);
        // The lookup and the cast are separate steps because the same view gets both a field and a
        // click handler. The description string names both, so a failure message points to both
        // places.
        view = Utils.findRequiredView(source, R.id.music_toggle_button, "field 'mMusicToggleButton' and method 'musicToggleButtonClicked'");
        target.mMusicToggleButton = Utils.castView(view, R.id.music_toggle_button, "field 'mMusicToggleButton'", TextView.class);
        viewMusicToggleButton = view;
        // The debouncing listener filters rapid repeated taps before calling doClick, so the
        // activity's handler is not run twice for one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.musicToggleButtonClicked();
            }
        });
        // The view stored as mPauseButton calls resumeButtonClicked on the activity when clicked.
        view = Utils.findRequiredView(source, R.id.pause_button, "field 'mPauseButton' and method 'resumeButtonClicked'");
        target.mPauseButton = Utils.castView(view, R.id.pause_button, "field 'mPauseButton'", TextView.class);
        viewPauseButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.resumeButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.end_button, "field 'mEndButton' and method 'endButtonClicked'");
        target.mEndButton = Utils.castView(view, R.id.end_button, "field 'mEndButton'", TextView.class);
        viewEndButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.endButtonClicked();
            }
        });
        // Views from here on are plain field bindings with no listener, so unbind only needs to
        // null them.
        target.mEndOverlay = Utils.findRequiredViewAsType(source, R.id.end_overlay, "field 'mEndOverlay'", RelativeLayout.class);
        target.mMoovLogo = Utils.findRequiredViewAsType(source, R.id.moov_logo, "field 'mMoovLogo'", TextView.class);
        target.mTitleLabelInBlock1 = Utils.findRequiredViewAsType(source, R.id.title_label_in_block1, "field 'mTitleLabelInBlock1'", TextView.class);
        target.mSubtitleLabelInBlock1 = Utils.findRequiredViewAsType(source, R.id.subtitle_label_in_block1, "field 'mSubtitleLabelInBlock1'", TextView.class);
        target.mTextBlock1 = Utils.findRequiredViewAsType(source, R.id.text_block1, "field 'mTextBlock1'", LinearLayout.class);
        target.mTitleLabelInBlock2 = Utils.findRequiredViewAsType(source, R.id.title_label_in_block2, "field 'mTitleLabelInBlock2'", TextView.class);
        target.mSubtitleLabelInBlock2 = Utils.findRequiredViewAsType(source, R.id.subtitle_label_in_block2, "field 'mSubtitleLabelInBlock2'", TextView.class);
        target.mTextBlock2 = Utils.findRequiredViewAsType(source, R.id.text_block2, "field 'mTextBlock2'", LinearLayout.class);
        target.mCenterLabel = Utils.findRequiredViewAsType(source, R.id.center_label, "field 'mCenterLabel'", TextView.class);
        target.mRecoveryOverlay = Utils.findRequiredViewAsType(source, R.id.recovery_overlay, "field 'mRecoveryOverlay'", RelativeLayout.class);
        target.mMovementRemainingTimeLabel = Utils.findRequiredViewAsType(source, R.id.movement_remaining_time_label, "field 'mMovementRemainingTimeLabel'", TextView.class);
        target.mMovementNameLabel = Utils.findRequiredViewAsType(source, R.id.movement_name_label, "field 'mMovementNameLabel'", TextView.class);
        target.mMovementProgressBlock = Utils.findRequiredViewAsType(source, R.id.movement_progress_block, "field 'mMovementProgressBlock'", RelativeLayout.class);
        target.mCurrentTimeLabel = Utils.findRequiredViewAsType(source, R.id.current_time_label, "field 'mCurrentTimeLabel'", TextView.class);
        target.mRemainingTimeLabel = Utils.findRequiredViewAsType(source, R.id.remaining_time_label, "field 'mRemainingTimeLabel'", TextView.class);
        target.mTotalProgressBlock = Utils.findRequiredViewAsType(source, R.id.total_progress_block, "field 'mTotalProgressBlock'", RelativeLayout.class);
        target.mRecoveryLabel = Utils.findRequiredViewAsType(source, R.id.recovery_label, "field 'mRecoveryLabel'", TextView.class);
        target.mTotalProgressBar = Utils.findRequiredViewAsType(source, R.id.total_progress_bar, "field 'mTotalProgressBar'", ProgressBlockBarView.class);
        target.mHeartRateZoneIndicator = Utils.findRequiredViewAsType(source, R.id.heart_rate_zone_indicator, "field 'mHeartRateZoneIndicator'", HeartRateZoneIndicatorView.class);
        target.mProgressBarView = Utils.findRequiredViewAsType(source, R.id.progress_bar_view, "field 'mProgressBarView'", ProgressBarView.class);
        target.mHeartRateGraph = Utils.findRequiredViewAsType(source, R.id.heart_rate_graph, "field 'mHeartRateGraph'", SimpleHeartRateGraph.class);
        target.mHeartRateZoneGraph = Utils.findRequiredViewAsType(source, R.id.heart_rate_zone_graph, "field 'mHeartRateZoneGraph'", HeartRateZoneGraph.class);
        target.mRecoveryMetricMainText = Utils.findRequiredViewAsType(source, R.id.recovery_metric_main_text, "field 'mRecoveryMetricMainText'", TextView.class);
        target.mRecoveryMetricSubText = Utils.findRequiredViewAsType(source, R.id.recovery_metric_sub_text, "field 'mRecoveryMetricSubText'", TextView.class);
        target.mRecoveryMetricHeartRate = Utils.findRequiredViewAsType(source, R.id.recovery_metric_heart_rate, "field 'mRecoveryMetricHeartRate'", TextView.class);
        // The root layout has no field. Only its click handler is bound, so a tap anywhere on the
        // screen that is not consumed by a child view reaches clickToPause.
        view = Utils.findRequiredView(source, R.id.activity_hr_live_screen, "method 'clickToPause'");
        viewActivityHrLiveScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickToPause();
            }
        });
    }

    /**
     * Undoes the constructor: clears the target reference, the activity fields and the click
     * listeners, then lets the base class clean up.
     */
    @Override
    public void unbind() {
        HrLiveScreenActivity target = this.target;
        // Guards against a second unbind, because the fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later call fails at the guard above.
        this.target = null;

        // Nulling the activity's view fields means code that runs after unbind sees null instead
        // of a detached view.
        target.mVideoView = null;
        target.mHeartRateText = null;
        target.mHeartIcon = null;
        target.mHeartRateBlock = null;
        target.mDarkOverlay = null;
        target.mMusicToggleButton = null;
        target.mPauseButton = null;
        target.mEndButton = null;
        target.mEndOverlay = null;
        target.mMoovLogo = null;
        target.mTitleLabelInBlock1 = null;
        target.mSubtitleLabelInBlock1 = null;
        target.mTextBlock1 = null;
        target.mTitleLabelInBlock2 = null;
        target.mSubtitleLabelInBlock2 = null;
        target.mTextBlock2 = null;
        target.mCenterLabel = null;
        target.mRecoveryOverlay = null;
        target.mMovementRemainingTimeLabel = null;
        target.mMovementNameLabel = null;
        target.mMovementProgressBlock = null;
        target.mCurrentTimeLabel = null;
        target.mRemainingTimeLabel = null;
        target.mTotalProgressBlock = null;
        target.mRecoveryLabel = null;
        target.mTotalProgressBar = null;
        target.mHeartRateZoneIndicator = null;
        target.mProgressBarView = null;
        target.mHeartRateGraph = null;
        target.mHeartRateZoneGraph = null;
        target.mRecoveryMetricMainText = null;
        target.mRecoveryMetricSubText = null;
        target.mRecoveryMetricHeartRate = null;

        // Listeners are removed because each one holds the activity; the view fields are then
        // dropped.
        viewMusicToggleButton.setOnClickListener(null);
        viewMusicToggleButton = null;
        viewPauseButton.setOnClickListener(null);
        viewPauseButton = null;
        viewEndButton.setOnClickListener(null);
        viewEndButton = null;
        viewActivityHrLiveScreen.setOnClickListener(null);
        viewActivityHrLiveScreen = null;

        // Runs last, after this class has released everything it set up.
        super.unbind();
    }
}
