/*
 * Shows a running workout's splits or intervals as a table of speed or heart-rate bars, optionally
 * beside a map whose tapped markers fill a one-row popup table. onCreateView reads the workout
 * from the data source, sets up the map child fragment and its marker listener, and picks column
 * headers from the run type and map availability. buildSplitData then fills mSplitStats, and
 * renderSplits fills the main table. addDataInSplitTableView serves both the main table and the
 * popup, so both show the same columns. Button handlers and onBackPressed slide the list in and
 * out, and lifecycle calls reach the map only when one is shown.
 */
package cc.moov.running.ui.report;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.running.ReportActivity;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.common.HeartRateCommon;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.map.MapService;
import cc.moov.sharedlib.models.RunningWorkoutSpecificData;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.ui.report.ScreenPage;
import cc.moov.sharedlib.ui.report.SplitTableView;

public class SplitPageFragment extends ScreenPage {

    private ReportDataSource mDataSource;

    /**
     * One entry per split or interval in display order. Its index is the marker index the map
     * listener looks up, and its length identifies the last split in free-run labels.
     */
    private SplitStats[] mSplitStats;

    private boolean mHasGps;

    private boolean mIsFreeRun;

    private boolean mIsHrRun;

    /**
     * Workout duration truncated to int. It is divided by 60 for the last time-split label.
     */
    private int mDuration;

    private MapRender mMapRender = null;

    private boolean mHasMap;

    private int mMainColor;

    /**
     * Denominator for heart-rate bars: each interval's average heart rate is divided by it.
     */
    private int mMaxHeartRate;

    /**
     * Bounds for scaling speed bars. renderSplits sets them before any row is added, including
     * popup rows added later.
     */
    private float mMaxSpeed;

    private float mMinSpeed;

    /**
     * When true, addDataInSplitTableView treats every speed as zero, for both bars and paces.
     */
    private boolean mIsOnTreadmill;

    @BindView(R.id.container)
    RelativeLayout mContainer;

    @BindView(R.id.splits_list_page)
    RelativeLayout mSplitsListPage;

    @BindView(R.id.bar_table)
    SplitTableView mSplitTableView;

    @BindView(R.id.hide_split_button)
    View mHideSplitButton;

    @BindView(R.id.legend)
    RelativeLayout mLegend;

    @BindView(R.id.toaster)
    SplitTableView mToaster;

    @BindView(R.id.toaster_container)
    RelativeLayout mToasterContainer;

    @BindView(R.id.legend_low_speed)
    TextView mLegendLowSpeed;

    @BindView(R.id.legend_high_speed)
    TextView mLegendHighSpeed;

    /**
     * Common row record filled from either interval results or per-unit stats, so one rendering
     * path handles both. The number field is 1-based, and fields a branch does not set keep their
     * Java default of zero or false.
     */
    private static class SplitStats {
        int number;
        int start_tick;
        int end_tick;
        float speed;
        float cadence;
        float score;
        int level;
        float range_of_motion;
        boolean succeeded;
        boolean aborted;
        float average_heart_rate;
        int time_in_intensity_zones;
    }

    @Override
    public String getTitle() {
        // Free runs are split by distance or time and other programs by interval, hence the two
        // titles.
        return mIsFreeRun ? Localized.get(R.string.app_report_tabs_splits) : Localized.get(R.string.app_report_tabs_intervals);
    }

    /**
     * Stores the data source directly on the instance. If the system recreates the fragment
     * through its no-argument constructor, the field is null and onCreateView falls back to the
     * host activity.
     */
    public static SplitPageFragment newInstance(ReportDataSource ds) {
        SplitPageFragment fragment = new SplitPageFragment();
        fragment.mDataSource = ds;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_report_split_page, container, false);
        // Views must be bound here, before any of them is used below.
        ButterKnife.bind(this, fragmentView);

        if (mDataSource == null) {
            mDataSource = ((BaseReportActivity) getActivity()).getDataSource();
        }

        // Program 4 is a free run, program 5 a heart rate run
        mIsFreeRun = mDataSource.getWorkout().getProgram() == 4;
        mIsHrRun = mDataSource.getWorkout().getProgram() == 5;
        mMainColor = ((BaseReportActivity) getActivity()).getMainColor();

        // This local flag also excludes free runs, along with treadmill runs and runs without
        // location. It only configures the map data and interval mode; mHasMap below drives the
        // table layout, the list handling and lifecycle forwarding.
        final boolean hasMap = mDataSource.getWorkout().getProgram() != 4 && !new RunningWorkoutSpecificData(mDataSource.getWorkout()).getIsOnTreadmill() && mDataSource.getRunningReportData().hasLocation();

        // Route and marker data is built before the map fragment exists and handed to it after the
        // transaction is committed.
        MapRender.MapRenderData mapData = mDataSource.getRunningReportData().getMapInfo(false, hasMap, mIsFreeRun,
                new MapRender.RGBAColor(ReportActivity.REPORT_MAP_LOW_SPEED_COLOR), new MapRender.RGBAColor(ReportActivity.REPORT_MAP_MEDIUM_SPEED_COLOR), new MapRender.RGBAColor(ReportActivity.REPORT_MAP_HIGH_SPEED_COLOR), new MapRender.RGBAColor(ReportActivity.REPORT_MAP_OVERLAY_COLOR));
        mMapRender = MapRender.newInstance(MapService.getInstance().getService());
        mMapRender.markerColor = new MapRender.RGBAColor(getResources().getColor(R.color.MoovYellow));
        mMapRender.forInterval = hasMap;
        // Places the map in the placeholder as a child fragment. commit schedules the transaction
        // rather than running it, so the render data set next reaches the fragment before it is
        // attached.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_report_split_page_map_placeholder, mMapRender);
        ft.addToBackStack(null);
        ft.commit();

        mMapRender.setMapRenderData(mapData);

        // The listener reads mSplitStats only when a marker is tapped, by which time
        // buildSplitData has filled it. Indexes outside the array are ignored.
        mMapRender.setMarkerTappedListener(new MapRender.OnMarkerTappedListener() {
            @Override
            public void onMarkerTapped(int markerIndex, boolean isTapped, boolean isMapInitializing) {

                if (isTapped) {

                    if (markerIndex >= 0 && markerIndex < mSplitStats.length) {

                        // The popup holds one row, so it is cleared before the tapped split is
                        // added. During map initialization the row is filled, but the popup stays
                        // hidden.
                        mToaster.clear();

                        addDataInSplitTableView(mToaster, mSplitStats[markerIndex]);

                        if (!isMapInitializing) {
                            showToaster();
                        }
                    }
                }
                else {
                    // Any untap hides the popup, whatever the marker index.
                    hideToaster();
                }
            }
        });
        mMapRender.setForReport(true);

        RunningWorkoutSpecificData details = new RunningWorkoutSpecificData(mDataSource.getWorkout());

        mDuration = (int) mDataSource.getWorkout().getDuration();
        mMaxHeartRate = details.getMaxHeartRate();

        mHasGps = true;
        mIsOnTreadmill = details.getIsOnTreadmill();

        mHasMap = mHasGps && !mIsOnTreadmill && mDataSource.getRunningReportData().hasLocation();

        // Each branch's header count must match the number of strings addRow receives for the same
        // case in addDataInSplitTableView. Heart-rate runs leave the second column blank, and the
        // non-free-run branch adds a % column for the interval score.
        if (mIsHrRun && mHasMap) {
            mSplitTableView.setHeaders(Localized.get(R.string.app_report_running_intervals_headers_interval), "", Localized.get(R.string.app_report_runing_intervals_headers_pace), Localized.get(R.string.app_report_running_intervals_headers_average_heart_rate));
            mToaster.setHeaders(Localized.get(R.string.app_report_running_intervals_headers_interval), "", Localized.get(R.string.app_report_runing_intervals_headers_pace), Localized.get(R.string.app_report_running_intervals_headers_average_heart_rate));
        }
        else if (mIsHrRun && !mHasMap) {
            mSplitTableView.setHeaders(Localized.get(R.string.app_report_running_intervals_headers_interval), "", Localized.get(R.string.app_report_running_intervals_headers_average_heart_rate));
            mToaster.setHeaders(Localized.get(R.string.app_report_running_intervals_headers_interval), "", Localized.get(R.string.app_report_running_intervals_headers_average_heart_rate));
        }
        else if (!mIsFreeRun) {
            mSplitTableView.setHeaders(Localized.get(R.string.app_report_running_intervals_headers_interval), Localized.get(R.string.app_report_runing_intervals_headers_pace), Localized.get(R.string.app_report_running_intervals_headers_level), Localized.get(R.string.app_report_running_intervals_headers_cadence), "%");
            mToaster.setHeaders(Localized.get(R.string.app_report_running_intervals_headers_interval), Localized.get(R.string.app_report_runing_intervals_headers_pace), Localized.get(R.string.app_report_running_intervals_headers_level), Localized.get(R.string.app_report_running_intervals_headers_cadence), "%");
        }
        else if (mHasMap) {
            mSplitTableView.setHeaders(UnitHelper.distanceUnitShort(), Localized.get(R.string.app_report_runing_intervals_headers_pace), Localized.get(R.string.app_report_running_intervals_headers_cadence), Localized.get(R.string.app_report_running_intervals_headers_range_of_motion));
            mToaster.setHeaders(UnitHelper.distanceUnitShort(), Localized.get(R.string.app_report_runing_intervals_headers_pace), Localized.get(R.string.app_report_running_intervals_headers_cadence), Localized.get(R.string.app_report_running_intervals_headers_range_of_motion));
        }
        else {
            mSplitTableView.setHeaders(Localized.get(R.string.unit_time_minute_short), Localized.get(R.string.app_report_runing_intervals_headers_pace), Localized.get(R.string.app_report_running_intervals_headers_cadence), Localized.get(R.string.app_report_running_intervals_headers_range_of_motion));
            mToaster.setHeaders(Localized.get(R.string.unit_time_minute_short), Localized.get(R.string.app_report_runing_intervals_headers_pace), Localized.get(R.string.app_report_running_intervals_headers_cadence), Localized.get(R.string.app_report_running_intervals_headers_range_of_motion));
        }

        // Both tables get identical colors and bar column, so a popup row looks like a list row.
        mSplitTableView.setColors(mMainColor, getResources().getColor(R.color.MoovBlack_100));
        mSplitTableView.setTextColors(getResources().getColor(R.color.MoovBlack), getResources().getColor(R.color.MoovWhite), getResources().getColor(R.color.MoovBlack));
        mSplitTableView.setBarColumn(1);

        mToaster.setColors(mMainColor, getResources().getColor(R.color.MoovBlack_100));
        mToaster.setTextColors(getResources().getColor(R.color.MoovBlack), getResources().getColor(R.color.MoovWhite), getResources().getColor(R.color.MoovBlack));
        mToaster.setBarColumn(1);

        // buildSplitData must run before renderSplits, which reads mSplitStats and sets the speed
        // bounds used for every row.
        buildSplitData();

        renderSplits(mSplitStats);

        // Without a map, the list is the whole page and cannot be hidden. With a map, the list
        // starts hidden so the map is seen first.
        if (!mHasMap) {
            mSplitsListPage.setVisibility(View.VISIBLE);
            mHideSplitButton.setVisibility(View.GONE);
        }
        else {
            mSplitsListPage.setVisibility(View.GONE);
            mHideSplitButton.setVisibility(View.VISIBLE);
        }

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forwarded only when a map is shown. mHasMap is set in onCreateView, so before that these
        // callbacks only reach the superclass.
        if (mHasMap && mMapRender != null) {
            mMapRender.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mHasMap && mMapRender != null) {
            mMapRender.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mHasMap && mMapRender != null) {
            mMapRender.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mHasMap && mMapRender != null) {
            mMapRender.onLowMemory();
        }
    }

    /**
     * Copies interval results for non-free runs, or per-unit stats for free runs, into SplitStats.
     * Free-run rows get zero score and level, count as succeeded and not aborted, and leave
     * heart-rate fields at zero.
     */
    private void buildSplitData() {

        if (!mIsFreeRun) {
            RunningReportDataBuilder.IntervalResult[] srcData = mDataSource.getRunningReportData().getIntervalResults();

            // One output row per source entry, numbered from 1 in source order.
            SplitStats[] dstData = new SplitStats[srcData.length];

            int dstIdx = 0;
            for (RunningReportDataBuilder.IntervalResult r: srcData) {
                dstData[dstIdx] = new SplitStats();
                dstData[dstIdx].number = dstIdx + 1;
                dstData[dstIdx].start_tick = r.start_tick;
                dstData[dstIdx].end_tick = r.end_tick;
                dstData[dstIdx].speed = r.average_speed;
                dstData[dstIdx].cadence = r.average_cadence;
                dstData[dstIdx].score = r.score;
                dstData[dstIdx].level = r.target_level;
                dstData[dstIdx].range_of_motion = r.average_range_of_motion;
                dstData[dstIdx].succeeded = r.succeeded;
                dstData[dstIdx].aborted = r.aborted;

                dstData[dstIdx].average_heart_rate = r.average_heart_rate;
                dstData[dstIdx].time_in_intensity_zones = r.time_in_intensity_zones;

                dstIdx++;
            }

            mSplitStats = dstData;
        }
        else {
            RunningReportDataBuilder.PerUnitStats[] srcData;
            if (mHasMap) {
                // The split length is meters per display distance unit. For example, if
                // distanceNumberFromMeter(1.0f) returns 0.001, each split covers 1000 meters.
                srcData = mDataSource.getRunningReportData().getPerUnitDistanceStats(1.0f / UnitHelper.distanceNumberFromMeter(1.0f));
            }
            else {
                // Time splits of 60*5 = 300, matching the five-minute labels built in
                // addDataInSplitTableView.
                srcData = mDataSource.getRunningReportData().getPerUnitTimeStats(60*5);
            }
            SplitStats[] dstData = new SplitStats[srcData.length];

            int dstIdx = 0;
            for (RunningReportDataBuilder.PerUnitStats r: srcData) {
                dstData[dstIdx] = new SplitStats();
                dstData[dstIdx].number = dstIdx + 1;
                dstData[dstIdx].start_tick = r.start_tick;
                dstData[dstIdx].end_tick = r.end_tick;
                dstData[dstIdx].speed = r.average_speed;
                dstData[dstIdx].cadence = r.average_cadence;
                dstData[dstIdx].score = 0f;
                dstData[dstIdx].level = 0;
                dstData[dstIdx].range_of_motion = r.average_range_of_motion;
                dstData[dstIdx].succeeded = true;
                dstData[dstIdx].aborted = false;

                dstIdx++;
            }

            mSplitStats = dstData;
        }
    }

    /**
     * Takes the largest split speed as the bar maximum and fixes the minimum at zero, then adds
     * every split to the main table in order.
     */
    private void renderSplits(SplitStats[] data) {
        float maxNorm = 0f;
        float minNorm = Float.MAX_VALUE;

        for (SplitStats e: data) {
            float spd = e.speed;

            if (maxNorm < spd) {
                maxNorm = spd;
            }
            if (minNorm > spd) {
                minNorm = spd;
            }
        }

        mMaxSpeed = maxNorm;
        mMinSpeed = 0.0f;

        for (SplitStats e: data) {
            addDataInSplitTableView(mSplitTableView, e);
        }
    }

    private void addDataInSplitTableView(SplitTableView tableView, SplitStats info) {
        // On a treadmill, speed is forced to zero, so bars and paces start from 0 rather than the
        // recorded speed.
        float spd = mIsOnTreadmill ? 0f : info.speed;

        float norm = 0f;

        // Scales speed into 0..1 for the bar. With minimum 0 and maximum 4.0, a 3.0 split gives
        // 0.75. Values outside the range are clamped, and a non-positive maximum leaves every bar
        // at 0.
        if (mMaxSpeed > 0.0f && mMaxSpeed == mMinSpeed) {
            norm = 1.0f;
        }
        else if (mMaxSpeed > 0.0f) {
            norm = (spd - mMinSpeed) / (mMaxSpeed - mMinSpeed);

            if (norm < 0.0f) {
                norm = 0.0f;
            }
            else if (norm > 1.0f) {
                norm = 1.0f;
            }
        }

        if (mIsHrRun) {
            // Heart-rate bars use the average divided by the workout maximum instead of speed,
            // pinned to 0..1. For example, 152 over 190 gives 0.8.
            float normHr = HeartRateCommon.std_pin(info.average_heart_rate / mMaxHeartRate, 0.0f, 1.0f);

            String numberText = String.format("%d", info.number);
            String averageHRText = UnitHelper.heartRateWithUnit(info.average_heart_rate);
            // Pace shows as not applicable when speed in display units is below 0.05, which also
            // covers the forced treadmill zero.
            String paceText = UnitHelper.speedNumberFromMeterPerSecond(spd) < 0.05 ? Localized.get(R.string.common_not_applicable): UnitHelper.paceWithUnitFromSpeed(spd);

            if (mHasMap) {
                tableView.addRow(normHr, numberText, "", paceText, averageHRText);
            }
            else {
                tableView.addRow(normHr, numberText, "", averageHRText);
            }
        }
        else if (!mIsFreeRun) {
            String numberText = String.format("%d", info.number);
            String paceText = UnitHelper.paceFromSpeed(spd, false) + UnitHelper.paceUnit();
            String levelText = String.format("%d", info.level);
            String cadenceText = String.format("%.0f", info.cadence);
            String scoreText = info.aborted ? "—" : String.format("%.0f", info.score * 100);

            // Failed intervals pass a separate color resource as the row color, while succeeded
            // ones pass 0. The score shows score*100 with no decimals, so 0.87 shows as 87; an
            // aborted interval shows a dash.
            tableView.addRow(norm, info.succeeded ? 0 : getResources().getColor(R.color.MoovBlack_400), numberText, paceText, levelText, cadenceText, scoreText);
        }
        else {
            // With a map, each split shows its number and the last shows total distance to one
            // decimal, such as 5.3. Without a map, each split shows its start minute,
            // (number-1)*5, giving 0, 5, 10. The last shows duration over 60, so 1380 shows as
            // 23.0.
            tableView.addRow(norm, mHasMap ? (info.number == mSplitStats.length ? String.format("%.1f", UnitHelper.distanceNumberFromMeter(mDataSource.getWorkout().getMagnitude())) :
                    String.format("%d", info.number)) :
                    (info.number == mSplitStats.length ? String.format("%.1f", (float) mDuration / 60.0f) :
                    String.format("%d", (info.number - 1) * 5)), UnitHelper.paceWithUnitFromSpeed(spd), String.format("%.0f", info.cadence), String.format("%.0f", info.range_of_motion));
        }
    }

    @OnClick(R.id.lock_button)
    public void onLockButtonClicked() {
        // mMapRender is null only before onCreateView; the restore request is passed to the map.
        if (mMapRender != null) {
            mMapRender.restoreMapState(true);
        }
    }

    @OnClick(R.id.show_split_button)
    public void onShowSplitButtonClicked() {
        // The transition is installed on the container before the visibility change, so becoming
        // visible plays the slide: the list moves from the container's height up to 0 over 200 ms.
        final LayoutTransition transition = new LayoutTransition();

        ObjectAnimator animator = ObjectAnimator.ofFloat(mSplitsListPage, "translationY", mContainer.getHeight(), 0f);
        animator.setDuration(200);

        transition.setAnimator(LayoutTransition.APPEARING, animator);

        mContainer.setLayoutTransition(transition);

        mSplitsListPage.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.hide_split_button)
    public void onHideSplitButtonClicked() {

        // Only a map layout can hide the list; without a map, the list stays as the page content.
        if (mHasMap) {
            final LayoutTransition transition = new LayoutTransition();

            ObjectAnimator animator = ObjectAnimator.ofFloat(mSplitsListPage, "translationY", 0f, mContainer.getHeight());
            animator.setDuration(200);

            transition.setAnimator(LayoutTransition.DISAPPEARING, animator);

            mContainer.setLayoutTransition(transition);

            mSplitsListPage.setVisibility(View.GONE);
        }
    }

    private void showToaster() {
        final LayoutTransition transition = new LayoutTransition();

        // Slides the popup up from the legend's height over 200 ms. The transition is set on the
        // legend before the visibility change, so showing the popup plays the slide.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mToasterContainer, "translationY", mLegend.getHeight(), 0f);
        animator.setDuration(200);

        transition.setAnimator(LayoutTransition.APPEARING, animator);

        mLegend.setLayoutTransition(transition);

        mToasterContainer.setVisibility(View.VISIBLE);
    }

    private void hideToaster() {
        final LayoutTransition transition = new LayoutTransition();

        ObjectAnimator animator = ObjectAnimator.ofFloat(mToasterContainer, "translationY", 0f, mLegend.getHeight());
        animator.setDuration(200);

        transition.setAnimator(LayoutTransition.DISAPPEARING, animator);

        mLegend.setLayoutTransition(transition);

        mToasterContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed () {

        // Back closes a list that is open over the map and reports the press as handled. Otherwise
        // it returns false so the caller handles it. The null check covers calls made before views
        // are bound.
        if (mHasMap && mSplitsListPage != null && mSplitsListPage.getVisibility() == View.VISIBLE) {
            onHideSplitButtonClicked();

            return true;
        }

        return false;
    }
}
