/*
 * Provides a report cell that shows three metric columns (left, middle and right), each with a
 * feature title, a value and a unit. It also shows a title, an optional subtitle, a metric list
 * and an info panel. All three constructors end in init, which inflates the layout, binds the
 * child views, applies any XML attributes through the same public setters, and passes the info
 * views to HighlightShowInfoHelper. Afterwards callers fill the texts with the setters and reach
 * the list through getMetricListView.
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

public class ReportLeftMiddleRightMetricCell extends RelativeLayout {
  @BindView(R.id.title) TextView mTitle;
  @BindView(R.id.subtitle) TextView mSubtitle;

  @BindView(R.id.left_feature_title) TextView mLeftFeatureTitle;
  @BindView(R.id.left_metric) TextView mLeftMetric;
  @BindView(R.id.left_metric_unit) TextView mLeftMetricUnit;

  @BindView(R.id.middle_feature_title) TextView mMiddleFeatureTitle;
  @BindView(R.id.middle_metric) TextView mMiddleMetric;
  @BindView(R.id.middle_metric_unit) TextView mMiddleMetricUnit;

  @BindView(R.id.right_feature_title) TextView mRightFeatureTitle;
  @BindView(R.id.right_metric) TextView mRightMetric;
  @BindView(R.id.right_metric_unit) TextView mRightMetricUnit;

  @BindView(R.id.metric_list_view) MetricListView mMetricListView;

  @BindView(R.id.info) TextView mInfo;
  @BindView(R.id.info_button) View mInfoButton;
  @BindView(R.id.btn_dismiss_info) View mDismissInfoButton;
  /**
   * Holds the data container and the metric list, which are handed with the info key to
   * HighlightShowInfoHelper.
   */
  @BindViews({R.id.data_container, R.id.metric_list_view}) List<View> mContents;

  public ReportLeftMiddleRightMetricCell(Context context) {
    super(context);
    init(context, null);
  }

  public ReportLeftMiddleRightMetricCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ReportLeftMiddleRightMetricCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // With a non-null parent, inflate attaches the layout to this cell and returns the cell
    // itself, so root is this and the bind below searches the cell's own children.
    View root = inflater.inflate(R.layout.view_report_left_middle_right_metric_cell, this);
    // Binding has to happen before the setters below, because every setter dereferences a bound
    // field and would throw on a null one.
    ButterKnife.bind(this, root);

    String infoKey = null;
    if (attrs != null) {
      // Indices into the ReportHighlightCell styleable
      TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ReportHighlightCell);
      setTitle(ta.getString(14));
      setInfoText(ta.getString(3));
      setColor(ta.getColor(5, 0));
      setLeftMetricUnit(ta.getString(4));
      setMiddleMetricUnit(ta.getString(10));
      setRightMetricUnit(ta.getString(11));
      infoKey = ta.getString(2);
      // The TypedArray goes back to the framework after recycling and must not be read again.
      ta.recycle();
    }

    // This also runs when no attributes were given, in which case the key passed is null.
    HighlightShowInfoHelper.setup(infoKey, mInfoButton, mInfo, mDismissInfoButton, mContents);
  }

  /**
   * Only the three value views change colour; titles and units keep the colours from the layout.
   */
  public void setColor(int color) {
    mLeftMetric.setTextColor(color);
    mMiddleMetric.setTextColor(color);
    mRightMetric.setTextColor(color);
  }

  public void setInfoText(String info) {
    mInfo.setText(info);
  }

  /**
   * Runs the same helper call as init, so code can set or replace the key after construction.
   */
  public void setInfoKey(String key) {
    HighlightShowInfoHelper.setup(key, mInfoButton, mInfo, mDismissInfoButton, mContents);
  }

  public void setTitle(String title) {
    mTitle.setText(title);
  }

  /**
   * Every call makes the subtitle visible, even with null or empty text, and nothing in this class
   * hides it again.
   */
  public void setSubtitle(String subtitle) {
    mSubtitle.setVisibility(VISIBLE);
    mSubtitle.setText(subtitle);
  }

  public void setLeftFeatureTitle(String title) {
    mLeftFeatureTitle.setText(title);
  }

  public void setLeftMetric(String metric) {
    mLeftMetric.setText(metric);
  }

  public void setLeftMetricUnit(String unit) {
    mLeftMetricUnit.setText(unit);
  }

  public void setMiddleFeatureTitle(String title) {
    mMiddleFeatureTitle.setText(title);
  }

  public void setMiddleMetric(String metric) {
    mMiddleMetric.setText(metric);
  }

  public void setMiddleMetricUnit(String unit) {
    mMiddleMetricUnit.setText(unit);
  }

  public void setRightFeatureTitle(String title) {
    mRightFeatureTitle.setText(title);
  }

  public void setRightMetric(String metric) {
    mRightMetric.setText(metric);
  }

  public void setRightMetricUnit(String unit) {
    mRightMetricUnit.setText(unit);
  }


  public MetricListView getMetricListView() {
    return mMetricListView;
  }
}
