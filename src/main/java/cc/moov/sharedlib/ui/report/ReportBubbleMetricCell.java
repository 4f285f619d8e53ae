/*
 * Custom RelativeLayout that inflates a report cell with a title, a main metric and its unit, a
 * bubble image, a metric list and an info panel, and gives a setter for each. Every constructor
 * goes through init, which inflates the layout, binds its views with ButterKnife, then reads
 * title, info text and info key from XML attributes when they are given. The info button, info
 * text, dismiss button and content views are then handed to HighlightShowInfoHelper with that key.
 * setInfoKey repeats the call with a new key.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cc.moov.one.R;

import java.util.List;

public class ReportBubbleMetricCell extends RelativeLayout {
  @BindView(R.id.title)
  TextView mTitle;
  @BindView(R.id.main_metric)
  TextView mMainMetric;
  @BindView(R.id.main_metric_unit)
  TextView mMainMetricUnit;
  @BindView(R.id.metric_list_view)
  MetricListView mMetricListView;
  @BindView(R.id.bubble_image_view)
  ImageView mBubbleImageView;

  @BindView(R.id.info)
  TextView mInfo;
  @BindView(R.id.info_button)
  View mInfoButton;
  @BindView(R.id.btn_dismiss_info)
  View mDismissInfoButton;
  /**
   * The bubble and the metric list, passed together to HighlightShowInfoHelper as the cell's
   * content views.
   */
  @BindViews({ R.id.bubble, R.id.metric_list_view }) List<View> mContents;

  public ReportBubbleMetricCell(Context context) {
    super(context);
    init(context, null);
  }

  public ReportBubbleMetricCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ReportBubbleMetricCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    String infoKey = null;

    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_report_bubble_metric_cell, this);
    // Binding must come before the attribute block, because setTitle and setInfoText write to
    // fields that are null until bound.
    ButterKnife.bind(this, contentView);

    if (attrs != null) {
      // Indices into the ReportHighlightCell styleable: title text, info text, info key
      TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.ReportHighlightCell);
      // An attribute that is not set gives null here, and a TextView shows null text as empty.
      setTitle(styledAttributes.getString(14));
      setInfoText(styledAttributes.getString(3));
      infoKey = styledAttributes.getString(2);
      styledAttributes.recycle();
    }

    // This runs even without attributes, in which case infoKey is still null here.
    HighlightShowInfoHelper.setup(infoKey, mInfoButton, mInfo, mDismissInfoButton, mContents);
  }

  public void setInfoText(String infoText) {
    mInfo.setText(infoText);
  }

  public void setInfoKey(String infoTextKey) {
    HighlightShowInfoHelper.setup(infoTextKey, mInfoButton, mInfo, mDismissInfoButton, mContents);
  }

  public void setTitle(String title) {
    mTitle.setText(title);
  }

  public void setMainMetric(String metric) {
    mMainMetric.setText(metric);
  }

  public void setMainMetricUnit(String metricUnit) {
    mMainMetricUnit.setText(metricUnit);
  }

  public void setBubbleImage(Drawable imageDrawable) {
    mBubbleImageView.setImageDrawable(imageDrawable);
  }

  public MetricListView getMetricListView() {
    return mMetricListView;
  }
}
