/*
 * Report cell pairing a title and left and right metrics with units above a HeartRateGraph, plus
 * an info panel. All constructors ignore attributes and call init, which inflates and binds the
 * layout, sets the graph's display flags and registers the info panel with HighlightShowInfoHelper
 * under a null key. Callers then fill the texts through the setters, may register a real key with
 * setInfoKey, and pass samples through setHeartRateData.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.HeartRateGraph;

import java.util.List;

public class ReportHeartRateGraphCell extends LinearLayout {
  @BindView(R.id.title)
  TextView mTitle;
  @BindView(R.id.left_metric)
  TextView mLeftMetric;
  @BindView(R.id.left_metric_unit)
  TextView mLeftMetricUnit;
  @BindView(R.id.right_metric)
  TextView mRightMetric;
  @BindView(R.id.right_metric_unit)
  TextView mRightMetricUnit;
  @BindView(R.id.heart_rate_graph)
  HeartRateGraph mHeartRateGraph;

  @BindView(R.id.info)
  TextView mInfo;
  @BindView(R.id.info_button)
  View mInfoButton;
  @BindView(R.id.btn_dismiss_info)
  View mDismissInfoButton;
  /**
   * The data container and the graph, handed to HighlightShowInfoHelper as the content views.
   */
  @BindViews({ R.id.data_container, R.id.heart_rate_graph }) List<View> mContents;

  public ReportHeartRateGraphCell(Context context) {
    super(context);
    init();
  }

  public ReportHeartRateGraphCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ReportHeartRateGraphCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_report_heart_rate_graph_cell, this);
    ButterKnife.bind(this, contentView);

    // All four graph flags are set to false right after binding, before any data can arrive.
    mHeartRateGraph.setIsDarkBackground(false);
    mHeartRateGraph.setHasHorizontalInsets(false);
    mHeartRateGraph.setLeftShowPercentageOrZoneName(false);
    mHeartRateGraph.setShowOnlyZoneNumberOnTheRight(false);

    HighlightShowInfoHelper.setup(null, mInfoButton, mInfo, mDismissInfoButton, mContents);
  }

  public void setInfoText(String infoText) {
    mInfo.setText(infoText);
  }

  public void setInfoKey(String infoTextKey) {
    HighlightShowInfoHelper.setup(infoTextKey, mInfoButton, mInfo, mDismissInfoButton, mContents);
  }

  public void setTitle(CharSequence title) {
    mTitle.setText(title);
  }

  public void setLeftMetric(CharSequence leftMetric) {
    mLeftMetric.setText(leftMetric);
  }

  public void setLeftMetricUnit(CharSequence leftMetricUnit) {
    mLeftMetricUnit.setText(leftMetricUnit);
  }

  public void setRightMetric(CharSequence rightMetric) {
    mRightMetric.setText(rightMetric);
  }

  public void setRightMetricUnit(CharSequence rightMetricUnit) {
    mRightMetricUnit.setText(rightMetricUnit);
  }

  public void setHeartRateData(float[] heartRateZoneLimits, double[] heartRateDataTimeInSeconds, float minTime, float maxTime) {
    // A null or empty sample array returns early and leaves the graph with whatever data it had;
    // the zone limits are not checked.
    if (heartRateDataTimeInSeconds == null || heartRateDataTimeInSeconds.length <= 0) {
      return;
    }
    // The first and last samples go in as the final two arguments: for samples {60, 120, 3600}
    // these are 60 and 3600. The two middle arguments are null.
    mHeartRateGraph.setData(heartRateZoneLimits, heartRateDataTimeInSeconds, null, null, minTime, maxTime,
        heartRateDataTimeInSeconds[0], heartRateDataTimeInSeconds[heartRateDataTimeInSeconds.length - 1]);
  }
}
