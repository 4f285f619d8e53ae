/*
 * Live-screen page that shows current power on a gauge and as text, average power as text, and a
 * bar graph of power over time. A nested helper is stored in the workout manager under a fixed
 * key, so it outlives this fragment's views. The helper listens to live data, adds one bar per
 * interval, updates the newest bar between intervals, and records the tick at which the graph
 * needs a redraw. The fragment registers as a listener only between onResume and onPause. On each
 * update it sets the gauge and texts, and invalidates the graph when the helper's recorded tick is
 * newer than its own.
 */
package cc.moov.cycling.ui.livescreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.common.Localized;
import cc.moov.cycling.program.CyclingWorkoutLiveData;
import cc.moov.cycling.program.CyclingWorkoutManager;
import cc.moov.one.R;
import cc.moov.sharedlib.ui.dialogs.InfoDialog;

import java.util.ArrayList;

public class PowerPageFragment extends LiveScreenPage implements CyclingWorkoutLiveData.OnChangeHandler {
    /**
     * Time between new bars, compared against differences of AndroidBridge.getMediaTimeTick
     * values.
     */
    private static final int k_bar_graph_update_interval = 20 * 1000;
    private static final String kPreservedPowerGraphKey = "kPreservedPowerGraphKey";

    @BindView(R.id.power_gauge)
    PowerGaugeView mPowerGauge;
    @BindView(R.id.power_graph)
    PowerBarGraph mPowerGraph;
    @BindView(R.id.power)
    TextView mPower;
    @BindView(R.id.average_power)
    TextView mAveragePower;

    /**
     * Starts true so the gauge is first shown active. The first update that reports no pedalling
     * then counts as a change and turns it grey.
     */
    private boolean mWasPedalling = true;
    private PowerGraphHelper mHelper;
    /**
     * Tick of the fragment's last graph redraw, compared with the helper's
     * mPowerGraphShouldInvalidateAtTick.
     */
    private int mPowerGraphInvalidatedAtTick = 0;
    private InfoDialog mDialog;
    private Unbinder mUnbinder;

    public PowerPageFragment() {
        // During a workout, reuses the preserved helper so bars collected before this fragment was
        // created are kept.
        if (CyclingWorkoutManager.getInstance().isInWorkout()) {
            mHelper = (PowerGraphHelper) CyclingWorkoutManager.getInstance().getPreservedObject(kPreservedPowerGraphKey);
            if (mHelper == null) {
                mHelper = new PowerGraphHelper();
                CyclingWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedPowerGraphKey, mHelper);
            }
        }
    }

    @Override
    public String getTitle() {
        return Localized.get(R.string.app_live_cycling_power_tab_name);
    }

    public static PowerPageFragment newInstance() {
        return new PowerPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cycling_live_screen_power_page, container, false);

        mUnbinder = ButterKnife.bind(this, rootView);

        // Repeats the lookup regardless of workout state, so mHelper exists before onResume reads
        // mHelper.mPowerGraphData.
        mHelper = (PowerGraphHelper) CyclingWorkoutManager.getInstance().getPreservedObject(kPreservedPowerGraphKey);
        if (mHelper == null) {
            mHelper = new PowerGraphHelper();
            CyclingWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedPowerGraphKey, mHelper);
        }

        mPower.setText("0");
        mAveragePower.setText("0");
        mPowerGauge.setIsInactive(!mWasPedalling);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        CyclingWorkoutLiveData.getInstance().registerOnChangeHandler(this);

        // Runs on every resume, so a recreated graph view shows the helper's bars.
        mPowerGraph.setGraphData(mHelper.mPowerGraphData);
    }

    @Override
    public void onPause() {
        super.onPause();
        CyclingWorkoutLiveData.getInstance().unregisterOnChangeHandler(this);
    }


    @Override
    public void onLiveDataChanged(CyclingWorkoutLiveData data) {
        int currentTick = AndroidBridge.getMediaTimeTick();

        // update the gauge state only when pedalling changes
        boolean isPedallingChange = (mWasPedalling != data.is_pedalling);
        if (isPedallingChange) {
            mPowerGauge.setIsInactive(!data.is_pedalling);
        }

        // if pedalling, display live value
        if (data.is_pedalling) {
            // set gauge
            mPowerGauge.setPower(data.power);

            // set text
            mPower.setText(String.valueOf((int)data.power));
        }

        // this always updates
        mAveragePower.setText(String.valueOf((int)data.average_power));

        // did a change in power or a new graph point occur
        if (mPowerGraphInvalidatedAtTick < mHelper.mPowerGraphShouldInvalidateAtTick) {
            // Stores the current tick, so another redraw waits until the helper marks a later
            // tick. Example: if the helper marks 40000 and this sets 40000, the next call sees
            // 40000 < 40000 as false and skips the redraw.
            mPowerGraphInvalidatedAtTick = currentTick;
            mPowerGraph.invalidate();
        }

        // to detect pedalling changes we save the immediate truth of the call
        mWasPedalling = data.is_pedalling;
    }

    @OnClick(R.id.info_button)
    public void infoButtonClicked() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDialog = new InfoDialog(getActivity());
        mDialog.setTitle(Localized.get(R.string.app_live_cycling_power_tips_title));
        mDialog.setContent(Localized.get(R.string.app_live_cycling_power_tips_content));
        mDialog.show();
    }

    /**
     * Collects the bar data and decides when the graph needs a redraw; it stays alive through the
     * workout manager rather than through the fragment.
     */
    private static class PowerGraphHelper implements CyclingWorkoutLiveData.OnChangeHandler {
        int mLastUpdateGraphTick;
        /**
         * -1 makes the first ratio negative, which is below 0.95, so the first sample always marks
         * a redraw.
         */
        float mLastPower = -1;
        ArrayList<PowerBarGraph.PowerBarGraphData> mPowerGraphData = new ArrayList<>();
        int mPowerGraphShouldInvalidateAtTick = 0;

        PowerGraphHelper() {
            // Listens only if the workout already has live data; otherwise this helper gets no
            // updates from it.
            if (CyclingWorkoutManager.getInstance().getWorkoutLiveData() != null) {
                CyclingWorkoutManager.getInstance().getWorkoutLiveData().registerOnChangeHandler(this);
            }
        }

        @Override
        public void onLiveDataChanged(CyclingWorkoutLiveData data) {
            int currentTick = AndroidBridge.getMediaTimeTick();

            // first change in range
            // OR
            // outside of range
            if (currentTick - mLastUpdateGraphTick > k_bar_graph_update_interval || mPowerGraphData.size() == 0) {
                mPowerGraphData.add(new PowerBarGraph.PowerBarGraphData(data.power));

                // for catch up if we are too late,
                // but not if there is too much lag
                if (mLastUpdateGraphTick + 2 * k_bar_graph_update_interval > currentTick) {
                    mLastUpdateGraphTick += k_bar_graph_update_interval;
                } else {
                    mLastUpdateGraphTick = currentTick;
                }

                // new graph data always invalidates
                mPowerGraphShouldInvalidateAtTick = currentTick;
            }

            // in range
            // update value in range
            else {
                // Between intervals the newest bar is overwritten, so each bar holds the latest
                // sample of its interval.
                mPowerGraphData.get(mPowerGraphData.size() - 1).value = data.power;
            }

            // if the ratio differs too much from the last invalidated power
            // we also want to invalidate the graph
            float ratio = mLastPower / data.power;
            // Example: last 200 and new 205 gives 0.976, so no redraw; new 220 gives 0.909, so a
            // redraw. Power 0 makes the ratio infinite or NaN; NaN fails both tests.
            if (ratio > 1.05 || ratio < 0.95) {
                mPowerGraphShouldInvalidateAtTick = currentTick;
                mLastPower = data.power;
            }
        }
    }
}
