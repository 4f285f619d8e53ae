/*
 * Shows a ride's splits either as a table only or as a map with a slide-up table. The choice is
 * made by whether the workout's program is nonzero (indoor). onCreateView reads everything from a
 * ReportDataSource, builds one SplitStats per split and adds a row for each one to the main table.
 * Outdoors, the embedded map renderer reports marker taps, and each tap refills a one-row
 * "toaster" table with the stats of the split whose index was tapped. The lifecycle callbacks are
 * forwarded to the renderer.
 */
package cc.moov.cycling.ui.report;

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
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.map.MapService;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.ui.report.ScreenPage;
import cc.moov.sharedlib.ui.report.SplitTableView;

public class SplitPageFragment extends ScreenPage {

  @BindView(R.id.splits_list_page) RelativeLayout mSplitsListPage;
  @BindView(R.id.hide_split_button) View mHideSplitButton;
  @BindView(R.id.bar_table) SplitTableView mSplitTableView;
  @BindView(R.id.legend) RelativeLayout mLegend;
  @BindView(R.id.toaster) SplitTableView mToaster;
  @BindView(R.id.toaster_container) RelativeLayout mToasterContainer;
  @BindView(R.id.container) RelativeLayout mContainer;
  @BindView(R.id.legend_low_speed) TextView mLegendLowSpeed;
  @BindView(R.id.legend_high_speed) TextView mLegendHighSpeed;

  /**
   * mSplitStats is index-aligned with the map markers: a tapped marker index is used directly into
   * it.
   */
  private CyclingReportDataBuilder.DistanceSplit[] mSplits;
  private SplitStats[] mSplitStats;

  /**
   * This is true when the data has no barometer, and it drops the power header from both outdoor
   * tables.
   */
  private boolean mShouldHidePower;
  private boolean mIsIndoor;

  /**
   * The renderer is created only on the outdoor path and stays null indoors. The forwarding
   * methods below therefore test for null or for mIsIndoor.
   */
  private MapRender mMapRender = null;
  private boolean mShouldInitializeMapHelper = false;
  private ReportDataSource mDataSource;

  @Override
  public String getTitle() {
    return Localized.get(R.string.app_report_tabs_splits);
  }

  /**
   * The source is kept only in a field. A fragment created without this method has no source, and
   * onCreateView then takes one from the host activity, which must be a BaseReportActivity.
   */
  public static SplitPageFragment newInstance(ReportDataSource dataSource) {
    SplitPageFragment fragment = new SplitPageFragment();
    fragment.mDataSource = dataSource;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_report_split_page, container, false);
    // Binding must happen before any of the view fields below are touched.
    ButterKnife.bind(this, rootView);
    if (mDataSource == null) {
      mDataSource = ((BaseReportActivity) getActivity()).getDataSource();
    }
    CyclingReportDataBuilder data = mDataSource.getCyclingReportData();

    mShouldHidePower = !mDataSource.getCyclingReportData().barometerExist();
    mIsIndoor = mDataSource.getWorkout().getProgram() != 0;

    if (mIsIndoor) {
      // Indoor tables have two columns: elapsed minutes and average cadence.
      mSplitTableView.setHeaders(
          Localized.get(R.string.unit_time_minute_short),
          Localized.get(R.string.app_report_cycling_details_average_cadence)
      );
      mToaster.setHeaders(
          Localized.get(R.string.unit_time_minute_short),
          Localized.get(R.string.app_report_cycling_details_average_cadence)
      );
    } else {
      // The route is colored with three speed colors plus an overlay color taken from
      // ReportActivity's map constants.
      MapRender.MapRenderData mapInfo = data.getMapInfo(false, true,
          new MapRender.RGBAColor(ReportActivity.REPORT_MAP_LOW_SPEED_COLOR),
          new MapRender.RGBAColor(ReportActivity.REPORT_MAP_MEDIUM_SPEED_COLOR),
          new MapRender.RGBAColor(ReportActivity.REPORT_MAP_HIGH_SPEED_COLOR),
          new MapRender.RGBAColor(ReportActivity.REPORT_MAP_OVERLAY_COLOR)
      );

      mMapRender = MapRender.newInstance(MapService.getInstance().getService());

      FragmentTransaction mapRenderTransaction = getChildFragmentManager().beginTransaction();
      // The renderer is placed in the placeholder as a child fragment. It is configured right
      // after commit, which runs the transaction later, not immediately.
      mapRenderTransaction.replace(R.id.fragment_report_split_page_map_placeholder, mMapRender);
      mapRenderTransaction.addToBackStack(null);
      mapRenderTransaction.commit();

      mMapRender.markerColor = new MapRender.RGBAColor(getResources().getColor(R.color.MoovPurple));
      mMapRender.setMapRenderData(mapInfo);
      // Selecting a marker with an index inside mSplitStats refills the toaster with that split's
      // row. The toaster slides in only when the tapped marker differs from the previous one.
      // Out-of-range indices are ignored, and a deselect hides the toaster. mSplitStats is filled
      // further down in this method.
      mMapRender.setMarkerTappedListener(new MapRender.OnMarkerTappedListener() {
        @Override
        public void onMarkerTapped(int index, boolean selected, boolean sameIndex) {
          if (selected) {
            if (index >= 0 && index < mSplitStats.length) {
              mToaster.clear();
              addDataInSplitTableView(mToaster, mSplitStats[index]);
              if (!sameIndex) {
                showToaster();
              }
            }
          } else {
            hideToaster();
          }
        }
      });
      mMapRender.setForReport(true);

      if (mShouldHidePower) {
        // The non-barometer header set omits only the trailing power column.
        mSplitTableView.setHeaders(
            UnitHelper.distanceUnit(),
            Localized.get(R.string.app_report_cycling_splits_header_speed),
            Localized.get(R.string.app_report_common_time),
            Localized.get(R.string.android_app_report_cycling_splits_headers_rpm)
        );
        mToaster.setHeaders(
            UnitHelper.distanceUnit(),
            Localized.get(R.string.app_report_cycling_splits_header_speed),
            Localized.get(R.string.app_report_common_time),
            Localized.get(R.string.android_app_report_cycling_splits_headers_rpm)
        );
      } else {
        mSplitTableView.setHeaders(
            UnitHelper.distanceUnit(),
            Localized.get(R.string.app_report_cycling_splits_header_speed),
            Localized.get(R.string.app_report_common_time),
            Localized.get(R.string.android_app_report_cycling_splits_headers_rpm),
            UnitHelper.moovPowerUnit()
        );
        mToaster.setHeaders(
            UnitHelper.distanceUnit(),
            Localized.get(R.string.app_report_cycling_splits_header_speed),
            Localized.get(R.string.app_report_common_time),
            Localized.get(R.string.android_app_report_cycling_splits_headers_rpm),
            UnitHelper.moovPowerUnit()
        );
      }
    }

    mSplitTableView.setColors(
        getResources().getColor(R.color.MoovPurple),
        getResources().getColor(R.color.MoovBlack_100)
    );
    mSplitTableView.setTextColors(
        getResources().getColor(R.color.MoovBlack),
        getResources().getColor(R.color.MoovWhite),
        getResources().getColor(R.color.MoovBlack)
    );
    mSplitTableView.setBarColumn(1);
    mToaster.setColors(
        getResources().getColor(R.color.MoovPurple),
        getResources().getColor(R.color.MoovBlack_100)
    );
    mToaster.setTextColors(
        getResources().getColor(R.color.MoovBlack),
        getResources().getColor(R.color.MoovWhite),
        getResources().getColor(R.color.MoovBlack));
    mToaster.setBarColumn(1);

    // Both the splits and their stats are rebuilt each time the view is created, and the main
    // table gets one row per split in order.
    mSplits = mDataSource.getCyclingReportData().getSplits();
    mSplitStats = SplitStats.build(mSplits);

    renderSplits(mSplitStats);

    if (mIsIndoor) {
      // Indoors there is no map, so the list stays shown and its hide button is removed. Outdoors
      // the page opens on the map with the list hidden.
      mSplitsListPage.setVisibility(View.VISIBLE);
      mHideSplitButton.setVisibility(View.GONE);
    } else {
      mSplitsListPage.setVisibility(View.GONE);
      mHideSplitButton.setVisibility(View.VISIBLE);
      mShouldInitializeMapHelper = true;
    }

    return rootView;
  }

  @Override public void onResume() {
    super.onResume();
    if (mMapRender != null) {
      mMapRender.onResume();
    }
  }

  @Override public void onPause() {
    super.onPause();

    if (mMapRender != null) {
      mMapRender.onPause();
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // This relies on mMapRender having been created whenever mIsIndoor is false.
    if (!mIsIndoor) {
      mMapRender.onSaveInstanceState(outState);
    }
  }

  @Override public void onLowMemory() {
    super.onLowMemory();

    if (!mIsIndoor) {
      mMapRender.onLowMemory();
    }
  }

  @OnClick(R.id.lock_button) public void onLockButtonClicked() {
    mMapRender.restoreMapState(true);
  }

  @OnClick(R.id.show_split_button) public void onShowSplitButtonClicked() {
    // The list slides up from the container's bottom, from translationY equal to the container
    // height to 0, over 200 ms. The transition is installed before the visibility change so that
    // the change triggers the APPEARING animator.
    LayoutTransition splitListTransition = new LayoutTransition();
    ObjectAnimator splitList =
        ObjectAnimator.ofFloat(mSplitsListPage, "translationY", mContainer.getHeight(), 0);
    splitList.setDuration(200);
    splitListTransition.setAnimator(LayoutTransition.APPEARING, splitList);
    mContainer.setLayoutTransition(splitListTransition);
    mSplitsListPage.setVisibility(View.VISIBLE);
  }

  @OnClick(R.id.hide_split_button) public void onHideSplitButtonClicked() {
    // Indoors the list is the whole page, so the call does nothing.
    if (!mIsIndoor) {
      LayoutTransition splitListTransition = new LayoutTransition();
      ObjectAnimator splitList =
          ObjectAnimator.ofFloat(mSplitsListPage, "translationY", 0, mContainer.getHeight());
      splitList.setDuration(200);
      splitListTransition.setAnimator(LayoutTransition.DISAPPEARING, splitList);
      mContainer.setLayoutTransition(splitListTransition);
      mSplitsListPage.setVisibility(View.GONE);
    }
  }

  private void renderSplits(SplitStats[] splits) {
    for (SplitStats stats : splits) {
      addDataInSplitTableView(mSplitTableView, stats);
    }
  }

  private void addDataInSplitTableView(SplitTableView tableView, SplitStats stats) {
    if (mIsIndoor) {
      int minutes = 0;
      // Indoor splits are 5 minutes each, except the last one, which is shorter. For example, the
      // last of 4 splits with 130 s gives 3 × 5 + ceil(2.17) = 18, while split 2 of 4 gives 10.
      if (stats.number == stats.totalSplitCount) {
        minutes = (stats.number - 1) * 5 + (int) Math.ceil((float)stats.time / 60);
      } else {
        minutes = stats.number * 5;
      }

      String minuteLabel;
      if (minutes < 60) {
        minuteLabel = String.format("%d", minutes);
      } else {
        // At 60 minutes or more the label switches to hours:minutes, so 75 becomes "1:15".
        minuteLabel = String.format("%d:%02d", minutes/60, minutes%60);
      }
      String cadenceLabel = String.format("%.0f", stats.cadence / 2);

      // The bar fraction is the cadence relative to the highest split cadence. It falls back to 0
      // when maxCadence is not positive, which avoids dividing by zero.
      tableView.addRow(
          stats.maxCadence > 0 ? stats.cadence / stats.maxCadence : 0.f,
          minuteLabel, cadenceLabel
      );
    } else {
      String distanceUnit = "";
      // Only the first row carries the distance unit, so later rows are bare numbers.
      if (stats.number == 1) {
        distanceUnit = UnitHelper.distanceUnitShort();
      }

      String distanceStr = "";
      // The last row shows the exact total distance to two decimals, for example "12.37". The
      // other rows show just their split number.
      if (stats.number == stats.totalSplitCount) {
        distanceStr = String.format("%.2f %s",
            UnitHelper.distanceNumberFromMeter(stats.totalDistance),
            distanceUnit);
      } else {
        distanceStr = String.format("%d %s",
            stats.number,
            distanceUnit);
      }
      // The bar fraction here is the speed relative to the highest split speed. The columns that
      // follow are distance, speed to one decimal with its unit, time, half the stored cadence,
      // and power padded to 3 characters.
      tableView.addRow(
          stats.maxSpeed > 0 ? stats.speed / stats.maxSpeed : 0.f,
          distanceStr,
          String.format("%.1f %s",
              UnitHelper.speedNumberFromMeterPerSecond(stats.speed),
              UnitHelper.speedUnit()),
          UnitHelper.timeFromSeconds(stats.time),
          String.format("%.0f", stats.cadence / 2),
          String.format("%3.0f", stats.power)
      );
    }
  }

  private void showToaster() {
    // The toaster slides within mLegend from the legend's height to 0 as it appears. hideToaster
    // runs the reverse movement as it disappears.
    LayoutTransition transition = new LayoutTransition();
    ObjectAnimator splitList =
        ObjectAnimator.ofFloat(mToasterContainer, "translationY", mLegend.getHeight(), 0);
    splitList.setDuration(200);
    transition.setAnimator(LayoutTransition.APPEARING, splitList);
    mLegend.setLayoutTransition(transition);
    mToasterContainer.setVisibility(View.VISIBLE);
  }

  private void hideToaster() {
    LayoutTransition transition = new LayoutTransition();
    ObjectAnimator splitList =
        ObjectAnimator.ofFloat(mToasterContainer, "translationY", 0, mLegend.getHeight());
    splitList.setDuration(200);
    transition.setAnimator(LayoutTransition.DISAPPEARING, splitList);
    mLegend.setLayoutTransition(transition);
    mToasterContainer.setVisibility(View.GONE);
  }

  @Override
  public boolean onBackPressed() {
    // An open split list outdoors is closed and the press is consumed. Otherwise false lets the
    // host handle it. The null check covers a press that arrives before the views are bound.
    if (!mIsIndoor && mSplitsListPage != null && mSplitsListPage.getVisibility() == View.VISIBLE) {
      onHideSplitButtonClicked();
      return true;
    }
    return false;
  }
}
