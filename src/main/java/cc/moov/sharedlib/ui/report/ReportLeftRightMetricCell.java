/*
 * Provides a report cell with two metric columns (left and right), each with a value and a unit.
 * It also shows a title, an optional subtitle, a metric list and an info panel. Construction
 * inflates the layout into the cell, binds the children, applies XML attributes through the public
 * setters, and then sets up the info panel through HighlightShowInfoHelper. Unlike the
 * three-column cell, it has no per-column feature titles.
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

public class ReportLeftRightMetricCell extends RelativeLayout {
  @BindView(R.id.title) TextView mTitle;
  @BindView(R.id.subtitle) TextView mSubtitle;

  @BindView(R.id.left_metric) TextView mLeftMetric;
  @BindView(R.id.left_metric_unit) TextView mLeftMetricUnit;

  @BindView(R.id.right_metric) TextView mRightMetric;
  @BindView(R.id.right_metric_unit) TextView mRightMetricUnit;

  @BindView(R.id.metric_list_view) MetricListView mMetricListView;

  @BindView(R.id.info) TextView mInfo;
  @BindView(R.id.info_button) View mInfoButton;
  @BindView(R.id.btn_dismiss_info) View mDismissInfoButton;
  @BindViews({R.id.data_container, R.id.metric_list_view}) List<View> mContents;

  public ReportLeftRightMetricCell(Context context) {
    super(context);
    init(context, null);
  }

  public ReportLeftRightMetricCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ReportLeftRightMetricCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Because a parent is passed, the returned root is this cell, so binding searches the cell's
    // own children.
    View root = inflater.inflate(R.layout.view_report_left_right_metric_cell, this);
    ButterKnife.bind(this, root);

    String infoKey = null;
    if (attrs != null) {
      // Indices into the ReportHighlightCell styleable
      TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ReportHighlightCell);
      setTitle(ta.getString(14));
      setInfoText(ta.getString(3));
      setColor(ta.getColor(5, 0));
      setLeftMetricUnit(ta.getString(4));
      setRightMetricUnit(ta.getString(11));
      infoKey = ta.getString(2);
      // The TypedArray must be recycled once; reading it after this point is invalid.
      ta.recycle();
    }

    // When no attributes are present the key is null, and the helper still receives all the info
    // views.
    HighlightShowInfoHelper.setup(infoKey, mInfoButton, mInfo, mDismissInfoButton, mContents);
  }

  /**
   * Only the value views are tinted; the unit views are left unchanged.
   */
  public void setColor(int color) {
    mLeftMetric.setTextColor(color);
    mRightMetric.setTextColor(color);
  }

  public void setInfoText(String info) {
    mInfo.setText(info);
  }

  public void setInfoKey(String key) {
    HighlightShowInfoHelper.setup(key, mInfoButton, mInfo, mDismissInfoButton, mContents);
  }

  public void setTitle(String title) {
    mTitle.setText(title);
  }

  /**
   * After a first call the subtitle stays visible, even if later calls pass empty text.
   */
  public void setSubtitle(String subtitle) {
    mSubtitle.setVisibility(VISIBLE);
    mSubtitle.setText(subtitle);
  }

  public void setLeftMetric(String metric) {
    mLeftMetric.setText(metric);
  }

  public void setLeftMetricUnit(String unit) {
    mLeftMetricUnit.setText(unit);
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
