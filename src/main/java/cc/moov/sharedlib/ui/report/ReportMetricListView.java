/*
 * Provides a metric list that fills itself from a workout and draws every value in the
 * Text_Display5 style.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.util.AttributeSet;

import cc.moov.one.R;
import cc.moov.sharedlib.common.Truss;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.report.JumbotronMetricsDataSource;

public class ReportMetricListView extends MetricListView {

  public ReportMetricListView(Context context) {
    super(context);
  }

  public ReportMetricListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ReportMetricListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void setContent(int position, CharSequence content) {
    // The position must refer to a block that already exists, so the item count has to be set
    // first.
    mMetricBlocks.get(position).setContent(Truss.moovStyleText(content, R.style.Text_Display5));
  }

  public void setData(WorkoutModel workout) {
    // For example, three returned blocks set the count to 3 and fill positions 0 to 2. An empty
    // array leaves zero items and skips the loop. The values pass through the styled setContent
    // override.
    JumbotronMetricsDataSource.BlockData[] blocks = JumbotronMetricsDataSource.getMetrics(workout);
    setItemCount(blocks.length);
    for (int i = 0; i < blocks.length; ++i) {
      setTitle(i, blocks[i].title);
      setContent(i, blocks[i].value);
    }
  }
}
