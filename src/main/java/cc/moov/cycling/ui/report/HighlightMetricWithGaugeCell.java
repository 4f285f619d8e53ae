/*
 * Report cell that inflates the fastest-sprint layout into itself, binds its child views with
 * ButterKnife, and takes its title, info text and info image name from XML attributes. When an
 * image name is given, the info button, info text, dismiss button and content views go to
 * HighlightShowInfoHelper; otherwise the info button is hidden. Callers then fill the cell through
 * the text setters and the exposed metric list and gauge views.
 */
package cc.moov.cycling.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.HighlightShowInfoHelper;
import cc.moov.sharedlib.ui.report.MetricListView;

import java.util.List;

public class HighlightMetricWithGaugeCell extends RelativeLayout {

  @BindView(R.id.title) TextView mTitle;
  @BindView(R.id.main_text) TextView mMainText;
  @BindView(R.id.unit) TextView mUnit;
  @BindView(R.id.sub_text) TextView mSubText;
  @BindView(R.id.metric_list_view) MetricListView mMetricListView;
  @BindView(R.id.meter) ReportGaugeView mMeter;
  @BindView(R.id.info) TextView mInfo;
  @BindView(R.id.info_button) View mInfoButton;
  @BindView(R.id.btn_dismiss_info) View mDismissInfoButton;
  /**
   * Views handed to HighlightShowInfoHelper; sub_text, metric_list_view and meter are the same
   * instances as the single bindings above.
   */
  @BindViews({R.id.sprint_speed_container, R.id.sub_text, R.id.metric_list_view, R.id.meter}) List<View> mContents;

  public HighlightMetricWithGaugeCell(Context context) {
    super(context);
    init(context, null);
  }

  public HighlightMetricWithGaugeCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public HighlightMetricWithGaugeCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Inflation and binding must come first, since setTitle and setInfoText write into the bound
   * views. With null attrs, as from the one-argument constructor, no title or info text is set and
   * the info button is hidden.
   */
  private void  init(Context context, AttributeSet attrs) {
    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    View view = layoutInflater.inflate(R.layout.view_cycling_report_highlight_fastest_sprint_cell, this);
    ButterKnife.bind(this, view);

    String infoImageName = null;

    if (attrs != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ReportHighlightCell);
      // Attributes are read by literal index, so these numbers must match the attribute order of
      // the ReportHighlightCell styleable.
      setTitle(typedArray.getString(14));
      setInfoText(typedArray.getString(3));
      infoImageName = typedArray.getString(2);
      // Recycling hands the TypedArray back to the framework, so it must not be read after this
      // line.
      typedArray.recycle();
    }

    if (infoImageName != null) {
      HighlightShowInfoHelper.setup(infoImageName,mInfoButton,mInfo,mDismissInfoButton,mContents);
    } else {
      mInfoButton.setVisibility(GONE);
    }
  }

  public void setMainText(String mainText) {
    mMainText.setText(mainText);
  }

  public void setSubText(String subText) {
    mSubText.setText(subText);
  }

  public void setUnit(String unit) {
    mUnit.setText(unit);
  }

  public void setTitle(CharSequence text) {
    mTitle.setText(text);
  }

  public void setInfoText(CharSequence text) {
    mInfo.setText(text);
  }

  public MetricListView getMetricListView() {
    return mMetricListView;
  }

  public ReportGaugeView getMeter() {
    return mMeter;
  }

}
