/*
 * Fills a HeartRateGraph with a workout plan read from a native-backed data source and draws it on
 * a light background. The data source supplies the plan percentages, plan times and a total time.
 * updateUI copies these into the graph's inherited fields, spans the time range from 0 to the
 * total time, and requests a redraw. onMeasure keeps the graph's height tied to its width.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Context;
import android.util.AttributeSet;

import cc.moov.sharedlib.ui.HeartRateGraph;

public class HeartRateGraphView extends HeartRateGraph implements WorkoutConfigManager.ConfigView {
  /**
   * Getters forward to native calls on mCppInstance; nothing is cached on the Java side.
   */
  public static class HeartRateGraphDataSource extends WorkoutConfigManager.ConfigBlockDataSource {
    private HeartRateGraphDataSource(long cppObject) {
      mCppInstance = cppObject;
    }

    public float[] getWorkoutPlanPercentages() { return nativeGetWorkoutPlanPercentages(mCppInstance); }
    public double[] getWorkoutPlanTimes() { return nativeGetWorkoutPlanTimes(mCppInstance); }
    public double getTotalTime() { return nativeGetTotalTime(mCppInstance); }

    private static HeartRateGraphDataSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new HeartRateGraphDataSource(cppInstance);
    }

    private static native float[] nativeGetWorkoutPlanPercentages(long cppInstance);
    private static native double[] nativeGetWorkoutPlanTimes(long cppInstance);
    private static native double nativeGetTotalTime(long cppInstance);
  }

  private HeartRateGraphDataSource mDataSource;

  public HeartRateGraphView(Context context) {
    super(context);
    // Each constructor switches the inherited graph to its light-background style.
    setIsDarkBackground(false);
  }

  public HeartRateGraphView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setIsDarkBackground(false);
  }

  public HeartRateGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setIsDarkBackground(false);
  }

  //--- ConfigView

  public void setDataSource(HeartRateGraphDataSource dataSource) { mDataSource = dataSource; updateUI(); }
  public WorkoutConfigManager.ConfigBlockDataSource getDataSource() { return mDataSource; }

  public void updateUI() {
    if (mDataSource != null) {
      // The graph always starts at time 0, so the axis covers the whole plan up to getTotalTime.
      mStartOfGraphTime = 0.0;
      mEndOfGraphTime = mDataSource.getTotalTime();
      mWorkoutPlanPercentages = mDataSource.getWorkoutPlanPercentages();
      mWorkoutPlanTimes = mDataSource.getWorkoutPlanTimes();
      invalidate();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // height follows the measured width at a 5:8 ratio
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // For example, a measured width of 800 px gives a height of 500 px; integer division rounds
    // down, so a width of 801 also gives 500.
    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 5 / 8);
  }
}
