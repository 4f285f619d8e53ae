/*
 * Custom RelativeLayout for a featured metric: a title, a coloured main metric with its unit, a
 * sub metric, a metric list and an info panel. Each constructor calls init, which inflates and
 * binds the layout, then applies title, info text, colour, sub metric, unit and info key from XML
 * attributes when present. The info panel is wired through HighlightShowInfoHelper only when an
 * info key was read. Otherwise the info button is hidden, and no setter here changes the key
 * later.
 */
package cc.moov.sharedlib.ui.report;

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

import java.util.List;

public class ReportFeaturedMetricCell extends RelativeLayout {
  @BindView(R.id.title)
  TextView mTitle;
  @BindView(R.id.metric_list_view)
  MetricListView mMetricListView;

  @BindView(R.id.info)
  TextView mInfo;
  @BindView(R.id.main_metric)
  TextView mMainMetric;
  @BindView(R.id.metric_unit)
  TextView mMetricUnit;
  @BindView(R.id.sub_metric)
  TextView mSubMetric;

  @BindView(R.id.info_button)
  View mInfoButton;
  @BindView(R.id.btn_dismiss_info)
  View mDismissInfoButton;
  /**
   * The data container and the metric list, given to HighlightShowInfoHelper as the content views.
   */
  @BindViews({ R.id.data_container, R.id.metric_list_view }) List<View> mContents;

  public ReportFeaturedMetricCell(Context context) {
    super(context);
    init(context, null);
  }

  public ReportFeaturedMetricCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ReportFeaturedMetricCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_report_featured_metric_cell, this);
    // Binding must come first, because the attribute setters below write to the bound fields.
    ButterKnife.bind(this, contentView);

    String infoKey = null;

    if (attrs != null) {
      // Indices into the ReportHighlightCell styleable
      TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.ReportHighlightCell);
      setTitle(styledAttributes.getString(14));
      setInfoText(styledAttributes.getString(3));
      // When attributes are present but no colour is given, the default 0 is used, which as an
      // ARGB value is fully transparent.
      setColor(styledAttributes.getColor(5, 0));
      setSubMetric(styledAttributes.getString(13));
      setMetricUnit(styledAttributes.getString(7));
      infoKey = styledAttributes.getString(2);
      styledAttributes.recycle();
    }

    // Without attributes infoKey stays null, so a cell built from a Context alone always takes the
    // else branch.
    if (infoKey != null) {
      HighlightShowInfoHelper.setup(infoKey, mInfoButton, mInfo, mDismissInfoButton, mContents);
    } else {
      mInfoButton.setVisibility(GONE);
    }
  }

  /**
   * Only the main metric and its unit take the colour; the title and sub metric keep theirs.
   */
  public void setColor(int color) {
    mMainMetric.setTextColor(color);
    mMetricUnit.setTextColor(color);
  }

  public void setInfoText(String infoText) {
    mInfo.setText(infoText);
  }

  public void setTitle(String title) {
    mTitle.setText(title);
  }

  public void setMainMetric(String metric) {
    mMainMetric.setText(metric);
  }

  public void setMetricUnit(String metricUnit) {
    mMetricUnit.setText(metricUnit);
  }

  public void setSubMetric(String subMetric) {
    mSubMetric.setText(subMetric);
  }

  public MetricListView getMetricListView() {
    return mMetricListView;
  }
}
