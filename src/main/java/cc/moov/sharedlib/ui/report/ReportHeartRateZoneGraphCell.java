/*
 * Report cell showing a title, a main text and a sub text above a HeartRateZoneGraph, with an info
 * panel. init inflates and binds the layout and registers the info panel with
 * HighlightShowInfoHelper under a null key, and setInfoKey registers it again with a given key.
 * setData pushes samples into the graph and then derives both texts from it.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;

import java.util.List;

public class ReportHeartRateZoneGraphCell extends RelativeLayout {
  @BindView(R.id.main_text)
  TextView mMainText;
  @BindView(R.id.sub_text)
  TextView mSubText;
  @BindView(R.id.title)
  TextView mTitle;
  @BindView(R.id.heart_rate_zone_graph)
  HeartRateZoneGraph mHeartRateZoneGraph;

  @BindView(R.id.info)
  TextView mInfo;
  @BindView(R.id.info_button)
  View mInfoButton;
  @BindView(R.id.btn_dismiss_info)
  View mDismissInfoButton;

  @BindViews({ R.id.data_container, R.id.heart_rate_zone_graph }) List<View> mContents;

  public ReportHeartRateZoneGraphCell(Context context) {
    super(context);
    init();
  }

  public ReportHeartRateZoneGraphCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ReportHeartRateZoneGraphCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_report_heart_rate_zone_graph_cell, this);
    ButterKnife.bind(this, contentView);

    // Attributes are not read, so every cell starts with a null info key until setInfoKey is
    // called.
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

  public void setMainText(CharSequence mainText) {
    mMainText.setText(mainText);
  }

  public void setSubText(CharSequence subText) {
    mSubText.setText(subText);
  }

  public void setData(int heartRateDataTimeInSeconds[]) {
    mHeartRateZoneGraph.setData(heartRateDataTimeInSeconds);
    // The performance text is read only after setData, so it comes from the graph with the new
    // samples loaded.
    setMainText(mHeartRateZoneGraph.getPerformanceText());
    // The sub text is reset to the same localized string on each call, overwriting any earlier
    // setSubText.
    setSubText(Localized.get(R.string.app_report_common_heart_rate_performance_sub_title));
  }
}
