/*
 * Custom layout that shows one sleep record: its id, total time asleep, the light and restorative
 * shares as percentages and durations, and a pie chart. The constructors inflate and bind the
 * layout, and setSleepTimes and setSleepId fill it in. The overflow button opens a menu whose edit
 * and delete items are forwarded to the SleepActionListener last passed to setCallback.
 */
package cc.moov.activitytracking;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;

public class ActivitySleepDetailsBlockView extends RelativeLayout {
    /**
     * Implemented by the owner of the block to act on the menu choices; neither method says which
     * sleep was chosen, so the owner tells blocks apart by the listener it registers.
     */
    public interface SleepActionListener {
        void editSleepTapped();
        void deleteSleepTapped();
    }

    @BindView(R.id.sleep_id)
    TextView mSleepId;

    @BindView(R.id.asleep_time)
    TextView mAsleepTime;

    @BindView(R.id.button)
    ImageButton mButton;

    @BindView(R.id.light_sleep_percentage)
    TextView mLightSleepPercentage;

    @BindView(R.id.light_sleep_time)
    TextView mLightSleepTime;

    @BindView(R.id.deep_sleep_percentage)
    TextView mDeepSleepPercentage;

    @BindView(R.id.deep_sleep_time)
    TextView mDeepSleepTime;

    @BindView(R.id.pie_chart)
    ActivitySleepPieChart mPieChart;

    private SleepActionListener mListener;

    public ActivitySleepDetailsBlockView(Context context) {
        super(context);
        init();
    }

    public ActivitySleepDetailsBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActivitySleepDetailsBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as parent attaches the layout's children directly under it, so
        // binding against the returned view finds them.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_activity_sleep_details_block_view, this);
        ButterKnife.bind(this, contentView);
    }

    public void setSleepTimes(int lightSleepTime, int deepSleepTime) {
        // Light share of the total: with 3600 s light and 1200 s deep the ratio is 0.75, giving
        // 75% light, 25% restorative and 4800 s asleep; %.0f rounds the percentages to whole
        // numbers.
        float ratio = (float)lightSleepTime / (lightSleepTime + deepSleepTime);

        mAsleepTime.setText(UnitHelper.alternativeTimeFromSeconds(lightSleepTime + deepSleepTime));
        mLightSleepPercentage.setText(String.format("%s %.0f%%", Localized.get(R.string.app_activity_common_sleep_light_title_case), 100.0f * ratio));
        mLightSleepTime.setText(UnitHelper.alternativeTimeFromSeconds(lightSleepTime));
        mDeepSleepPercentage.setText(String.format("%s %.0f%%", Localized.get(R.string.app_activity_common_sleep_restorative_title_case), 100.0f * (1.0f - ratio)));
        mDeepSleepTime.setText(UnitHelper.alternativeTimeFromSeconds(deepSleepTime));

        // The chart receives the raw seconds, not the ratio.
        mPieChart.setSleepTimes(lightSleepTime, deepSleepTime);
    }

    public void setSleepId(int sleepId) {
        mSleepId.setText(String.format("%d", sleepId));
    }

    @OnClick(R.id.button)
    void buttonClicked() {
        // Popup menu of the support library
        PopupMenu popupMenu = new PopupMenu(getContext(), mButton);
        // Returns true for the two known items even when no listener is set, so they count as
        // handled; any other item returns false.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean ret = true;
                if (item.getItemId() == R.id.action_edit_sleep) {
                    if (mListener != null) {
                        mListener.editSleepTapped();
                    }
                }
                else if (item.getItemId() == R.id.action_delete_sleep) {
                    if (mListener != null) {
                        mListener.deleteSleepTapped();
                    }
                }
                else {
                    ret = false;
                }
                return ret;
            }
        });
        // The menu is inflated after the listener is set and just before showing, so each tap
        // builds a fresh menu.
        popupMenu.inflate(R.menu.menu_edit_sleep_entry);
        popupMenu.show();
    }

    /**
     * Replaces any previous listener; passing null makes menu taps do nothing.
     */
    public void setCallback(SleepActionListener listener) {
        mListener = listener;
    }
}
