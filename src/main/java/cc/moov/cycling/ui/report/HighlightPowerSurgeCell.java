package cc.moov.cycling.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import cc.moov.sharedlib.ui.report.HighlightShowInfoHelper;
import cc.moov.sharedlib.ui.report.MetricListView;

import java.util.List;

/**
 * Shows surge and average power as text, plus two horizontal bars drawn in onDraw whose lengths
 * follow the ratio of average to surge.
 */
public class HighlightPowerSurgeCell extends RelativeLayout {
  @BindView(R.id.info_button)
  View mInfoButton;

  @BindView(R.id.btn_dismiss_info)
  View mDismissInfoButton;

  @BindView(R.id.title)
  TextView mTitle;

  @BindView(R.id.surge_power)
  TextView mSurgePowerTextView;

  @BindView(R.id.average_power)
  TextView mAveragePowerTextView;

  @BindView(R.id.info)
  TextView mInfo;

  @BindView(R.id.metric_list_view)
  MetricListView mMetricListView;

  @BindViews({
          R.id.power_container,
          R.id.average_power,
          R.id.metric_list_view })
  List<View> mContents;

  // For drawing two bars.
  private float mSurgePower;
  private float mAveragePower;
  private float m1dp;
  private Paint mMaxPaint;
  private Paint mAvgPaint;

  public HighlightPowerSurgeCell(Context context) {
    super(context);

    init(context, null);
  }

  public HighlightPowerSurgeCell(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(context, attrs);
  }

  public HighlightPowerSurgeCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init(context, attrs);
  }

  /**
   * Shared by all constructors. With null attrs, the title and info come from the layout, and
   * source stays null.
   */
  private void init(Context context, AttributeSet attrs) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.view_cycling_report_highlight_power_surge_cell, this);
    ButterKnife.bind(this);

    String source = null;
    if(attrs != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ReportHighlightCell);
      // Indices into the ReportHighlightCell styleable: title, info text and source.
      setTitle(typedArray.getString(14));
      setInfoText(typedArray.getString(3));
      source = typedArray.getString(2);
      typedArray.recycle();
    }

    HighlightShowInfoHelper.setup(source, this, mInfoButton, mInfo, mDismissInfoButton, mContents);

    // For drawing two bars.
    setWillNotDraw(false);
    initForBars();
  }

  public void setSurgePower(float powerInWatts) {
    mSurgePower = powerInWatts;
    mSurgePowerTextView.setText(String.format("%.1f", powerInWatts));
    // Redraws so the bars follow the new ratio.
    invalidate();
  }

  public void setAveragePower(float powerInWatts) {
    mAveragePower = powerInWatts;
    mAveragePowerTextView.setText(String.format("%s: %.1f",
            Localized.get(R.string.app_live_cycling_power_average), powerInWatts));
    invalidate();
  }

  public void setTitle(CharSequence title) {
    mTitle.setText(title);
  }

  public void setInfoText(CharSequence info) {
    mInfo.setText(info);
  }

  public MetricListView getMetricListView() {
    return mMetricListView;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The bars are drawn only while the info text is hidden.
    if(mInfo.getVisibility() == View.GONE) {
      drawBars(canvas);
    }
  }

  private void initForBars() {
    // For drawing two bars.
    mAveragePower = 100;
    mSurgePower = 250;

    // The pixel size of one dp, so every offset below scales with screen density.
    m1dp = getResources().getDimension(R.dimen.dp_1);

    mMaxPaint = new Paint();
    mMaxPaint.setStyle(Paint.Style.FILL);
    mMaxPaint.setColor(getResources().getColor(R.color.MoovPurple));

    mAvgPaint = new Paint();
    mAvgPaint.setStyle(Paint.Style.FILL);
    mAvgPaint.setColor(getResources().getColor(R.color.MoovPurple_400));
  }

  private void drawBars(Canvas canvas) {
    // The left padding is 16dp.
    // Top of the max value bar is 127dp.
    // Each bar is 3dp high; the max value bar ends 32dp before the right edge.
    float topMargin = 127 * m1dp;
    float barHeight = 3 * m1dp;

    float maxValueRight = getWidth() - 32 * m1dp;
    // The average bar's length is a fraction of the surge bar's length, both measured from 16dp.
    // On a 360dp-wide cell, the surge bar ends at 328dp, and 100/250 puts the average bar's end at
    // 140.8dp. An average above the surge makes the average bar the longer one.
    float avgValueRight = 16 * m1dp + mAveragePower / mSurgePower * (maxValueRight - 16 * m1dp);

    // For the max value bar.
    canvas.drawRect(16*m1dp, topMargin, maxValueRight, topMargin + barHeight, mMaxPaint);

    // For drawing average value.
    topMargin = topMargin + barHeight;
    // The average bar sits directly under the surge bar, with no gap.
    canvas.drawRect(16 * m1dp, topMargin, avgValueRight, topMargin + barHeight, mAvgPaint);
  }
}
