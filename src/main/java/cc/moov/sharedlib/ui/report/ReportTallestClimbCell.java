package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.moov.one.R;

/**
 * Report cell for a climb: a title, the main metric (the elevation gained) with its unit, an
 * elevation profile filled with a vertical gradient, and a metric list below.
 */
public class ReportTallestClimbCell extends RelativeLayout {
  TextView mTitle;
  TextView mMainMetric;
  TextView mMainMetricUnit;
  MetricListView mMetricListView;
  private GradientGraph mGraph;

  public ReportTallestClimbCell(Context context) {
    super(context);
    init(context, null);
  }

  public ReportTallestClimbCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ReportTallestClimbCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_report_tallest_climb_cell, this);
    mTitle = (TextView) contentView.findViewById(R.id.title);
    mMainMetric = (TextView) contentView.findViewById(R.id.main_metric);
    mMainMetricUnit = (TextView) contentView.findViewById(R.id.main_metric_unit);
    mMetricListView = (MetricListView) contentView.findViewById(R.id.metric_list_view);

    mGraph = new GradientGraph(getContext());
    ((FrameLayout) contentView.findViewById(R.id.graph_container)).addView(mGraph,
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    if (attrs != null) {
      // The title from XML, read from the ReportHighlightCell styleable like the other cells.
      TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.ReportHighlightCell);
      setTitle(styledAttributes.getString(14));
      styledAttributes.recycle();
    }
  }

  public void setTitle(String title) {
    mTitle.setText(title);
  }

  public void setMainMetric(String metric) {
    mMainMetric.setText(metric);
  }

  public void setMainMetricUnit(String unit) {
    mMainMetricUnit.setText(unit);
  }

  /**
   * The elevation gained, in the user's elevation unit, shown as the main metric.
   */
  public void setElevationGain(float elevationGain) {
    setMainMetric(String.format("%.0f", elevationGain));
  }

  public void setElevationGainUnit(String unit) {
    setMainMetricUnit(unit);
  }

  /**
   * Main metric and its unit share one color.
   */
  public void setMainMetricColor(int color) {
    mMainMetric.setTextColor(color);
    mMainMetricUnit.setTextColor(color);
  }

  public void setMetricListViewColors(int titleColor, int contentColor) {
    mMetricListView.setTitleColor(titleColor);
    mMetricListView.setContentColor(contentColor);
  }

  /**
   * The profile's fill runs from topColor at its highest point to bottomColor at the base line.
   */
  public void setGradientColor(int topColor, int bottomColor) {
    mGraph.setColors(topColor, bottomColor);
  }

  /**
   * The profile: x are the distances and y the elevations, two arrays of the same length.
   */
  public void setGraphData(float[] x, float[] y) {
    mGraph.setData(x, y);
  }

  public MetricListView getMetricListView() {
    return mMetricListView;
  }

  /**
   * Area graph of y over x, scaled to fill the view, the lowest y on the bottom edge.
   */
  private static class GradientGraph extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float[] mX = new float[0];
    private float[] mY = new float[0];
    private int mTopColor;
    private int mBottomColor;

    GradientGraph(Context context) {
      super(context);
      mPaint.setStyle(Paint.Style.FILL);
    }

    void setColors(int topColor, int bottomColor) {
      mTopColor = topColor;
      mBottomColor = bottomColor;
      invalidate();
    }

    void setData(float[] x, float[] y) {
      mX = x;
      mY = y;
      invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      int count = Math.min(mX.length, mY.length);
      if (count < 2) {
        return;
      }

      float minX = mX[0], maxX = mX[0], minY = mY[0], maxY = mY[0];
      for (int i = 1; i < count; ++i) {
        minX = Math.min(minX, mX[i]);
        maxX = Math.max(maxX, mX[i]);
        minY = Math.min(minY, mY[i]);
        maxY = Math.max(maxY, mY[i]);
      }
      float rangeX = maxX > minX ? maxX - minX : 1;
      float rangeY = maxY > minY ? maxY - minY : 1;
      float w = getWidth();
      float h = getHeight();

      mPath.reset();
      mPath.moveTo(0, h);
      for (int i = 0; i < count; ++i) {
        mPath.lineTo((mX[i] - minX) / rangeX * w, h - (mY[i] - minY) / rangeY * h);
      }
      mPath.lineTo(w, h);
      mPath.close();

      mPaint.setShader(new LinearGradient(0, 0, 0, h, mTopColor, mBottomColor, Shader.TileMode.CLAMP));
      canvas.drawPath(mPath, mPaint);
    }
  }
}
