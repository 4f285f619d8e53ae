/*
 * Wraps a native cycling-report object held as a raw long handle and exposes its results to Java.
 * Each getter passes the handle to a static native method and returns whatever object or array
 * that call builds, so a valid handle must be set before any getter runs. Stats is fetched once
 * and cached in mStats, while every other getter goes back to native code on each call.
 * getSplitStats reshapes the result of getSplits, and getMapInfo turns its colors into ints before
 * forwarding them.
 */
package cc.moov.cycling.ui.report;

import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.ui.report.CommonDataBuilder;

import java.util.Arrays;

public class CyclingReportDataBuilder
{
   /**
    * Handle passed to every native call; release sets it to 0, and getters called after that still
    * pass the 0 along.
    */
   public long mCppInstancePointer = 0;
   /**
    * Cache for getStats; null until the first successful fetch and never cleared here, so release
    * does not reset it.
    */
   private Stats mStats;

   /**
    * Stores a handle obtained elsewhere; no native call is made during construction.
    */
   public CyclingReportDataBuilder(long cppInstancePointer) {
      mCppInstancePointer = cppInstancePointer;
   }

   /**
    * Only zeroes the Java-side handle; no native method is called, and a Stats object already
    * cached stays available through getStats.
    */
   public void release() {
      mCppInstancePointer = 0;
   }

   /**
    * Asks the native side whether the report object is usable, passing the current handle, which
    * is 0 after release.
    */
   public boolean isGood() {
       return nativeIsGood(mCppInstancePointer);
   }

   /**
    * Summary figures for the whole ride, returned as one object by nativeGetStats.
    */
   public static class Stats
   {
      public float distance;
      public float average_speed;
      public float top_speed;
      public float average_cadence;
      public float max_cadence;
      public float average_moov_power;
      public float max_moov_power;
      public float elevation_gain;
      public float elevation_peak;
      public float elevation_drop;
      public float steepest_grade;
      public float elapsed_time;
      public float moving_time;
      public float working_time;
      public float average_grade;
      public float route_difficulty;
      public float calories;
      public float average_heart_rate;
      public float max_heart_rate;

      // time in ticks spent at each training zone
      public int[] training_zone_times_ticks;

      /**
       * Prints only the fields from distance through calories; the heart-rate values and zone
       * times are not included.
       */
      @Override
      public String toString()
      {
         return "Stats{" +
                 "distance=" + distance +
                 ", average_speed=" + average_speed +
                 ", top_speed=" + top_speed +
                 ", average_cadence=" + average_cadence +
                 ", max_cadence=" + max_cadence +
                 ", average_moov_power=" + average_moov_power +
                 ", max_moov_power=" + max_moov_power +
                 ", elevation_gain=" + elevation_gain +
                 ", elevation_peak=" + elevation_peak +
                 ", elevation_drop=" + elevation_drop +
                 ", steepest_grade=" + steepest_grade +
                 ", elapsed_time=" + elapsed_time +
                 ", moving_time=" + moving_time +
                 ", working_time=" + working_time +
                 ", average_grade=" + average_grade +
                 ", route_difficulty=" + route_difficulty +
                 ", calories=" + calories +
                 '}';
      }
   }

   /**
    * Per-split figures, paired with a DistanceSplitMark inside DistanceSplit; getSplitStats copies
    * only the mark, not these.
    */
   public static class DistanceSplitStats
   {
      float distance;
      float time;
      float average_speed;
      float average_cadence;
      float average_power;
   }

   /**
    * One sample along the ride keyed by tick; Climb holds an array of these.
    */
   public static class DataPoint
   {
      int tick;
      float distance;
      float altitude;
      float speed;
      float cadence;
      float power;
      float slope;

      @Override
      public String toString() {
         return "DataPoint{" +
              "tick=" + tick +
              ", distance=" + distance +
              ", altitude=" + altitude +
              ", speed=" + speed +
              ", cadence=" + cadence +
              ", power=" + power +
              ", slope=" + slope +
              "}";
      }
   };

   public static class Sprint
   {
     float distance;
     int duration;
     float startDistance;
     float cadence;
   }

   /**
    * Result of getTallestClimb; toString prints the whole points array through Arrays.toString,
    * which calls DataPoint.toString on each entry.
    */
   public static class Climb
   {
     DataPoint[] points;
     float distance;
     int duration;
     float elevation_gain;
     float average_slope;

     @Override
     public String toString()
     {
       return "Climb{" +
             "distance=" + distance +
             ", duration=" + duration +
             ", elevation_gain=" + elevation_gain +
             ", average_slope=" + average_slope +
             ", v_points=" + Arrays.toString(points) +
             '}';
     }
   }

 public static class PowerSurge {
   int start_tick;
   int end_tick;
   float start_distance;
   float end_distance;
   float power;
 }

 /**
  * Tick range of one split; these two values are all that getSplitStats carries over.
  */
 public static class DistanceSplitMark {
    int start_tick;
    int end_tick;
 }

 /**
  * Paired x and y arrays for one chart series, returned by the cadence, speed, power, elevation
  * and heart-rate getters.
  */
 public static class GraphPointGroup {

    float x[];
    float y[];
 }

 public static class LocationDataPoint {

    double lat;
    double lon;
    float speed;
 }

 public static class DistanceSplit
 {
   DistanceSplitMark mark;
   DistanceSplitStats stats;
 }

  /**
   * Fetches Stats on the first call and returns the same object afterwards; if the native call
   * yields null, the check repeats and the next call tries again.
   */
  public Stats getStats() {
      if (mStats == null) {
          mStats = nativeGetStats(mCppInstancePointer);
      }
      return mStats;
  }

  // Get the number of climbs
  public int getNumberOfClimbs() {
    return nativeGetNumberOfClimbs(mCppInstancePointer);
  }

  // Get the tallest climb.
  public Climb getTallestClimb() {
      return nativeGetTallestClimb(mCppInstancePointer);
  }

  // Get the fastest sprint.
  public Sprint getFastestSprint() {
    return nativeGetFastestSprint(mCppInstancePointer);
  }

  /**
   * Goes to native code on every call; unlike getStats, nothing is cached here or in the graph,
   * path and split getters below.
   */
  public PowerSurge getPowerSurge() {
    return nativeGetPowerSurge(mCppInstancePointer);
  }

 public boolean barometerExist() {
   return nativeBarometerExist(mCppInstancePointer);
 }

 public GraphPointGroup getCadencePoints() {
   return nativeGetCadencePoints(mCppInstancePointer);
 }

 public GraphPointGroup getSpeedPoints() {
   return nativeGetSpeedPoints(mCppInstancePointer);
 }

 public GraphPointGroup getPowerPoints() {
   return nativeGetPowerPoints(mCppInstancePointer);
 }

 public GraphPointGroup getElevationPoints() {
   return nativeGetElevationPoints(mCppInstancePointer);
 }

 public GraphPointGroup getHeartRatePoints() {
   return nativeGetHeartRatePoints(mCppInstancePointer);
 }

 public CommonDataBuilder.SpeedDistribution getSpeedDistribution() {
    return nativeGetSpeedDistribution(mCppInstancePointer);
 }

 public CommonDataBuilder.ReportGpsSample[] getPath() {
    return nativeGetPath(mCppInstancePointer);
 }

 public DistanceSplit[] getSplits() {
    return nativeGetSplits(mCppInstancePointer);
 }

 /**
  * Builds the shared SplitStats form from getSplits, copying start_tick and end_tick from each
  * mark and leaving the other fields at their defaults. Example: marks [0,120] and [120,250] give
  * two SplitStats with those same tick pairs. An empty array yields an empty result; the array and
  * every split's mark must be non-null.
  */
 public CommonDataBuilder.SplitStats[] getSplitStats() {
    DistanceSplit[] splits = getSplits();
    CommonDataBuilder.SplitStats[] results = new CommonDataBuilder.SplitStats[splits.length];
    // Separate index because the enhanced for loop gives no position; it keeps results in the same
    // order as splits.
    int i = 0;
    for(DistanceSplit split : splits) {
       results[i] = new CommonDataBuilder.SplitStats();
       results[i].start_tick = split.mark.start_tick;
       results[i].end_tick = split.mark.end_tick;
       i++;
    }

    return results;
 }

 /**
  * Forwards the two flags and four colors to native code in the order given; each RGBAColor must
  * be non-null and is converted with toColor into the int the native signature takes.
  */
 public MapRender.MapRenderData getMapInfo(final boolean satellite, final boolean metricScale,
                                  final MapRender.RGBAColor primaryColor, final MapRender.RGBAColor glowColor,
                                  final MapRender.RGBAColor otherColor, final MapRender.RGBAColor outlineColor) {
    return nativeGetMapInfo(mCppInstancePointer, satellite, metricScale,
          primaryColor.toColor(), glowColor.toColor(),
          otherColor.toColor(), outlineColor.toColor());
 }


 /**
  * The signatures fix the types the native side must build and return, such as Stats, Climb and
  * DistanceSplit[].
  */
 private static native long nativeCreateCppInstance(String xmlPath, boolean useIC, int mapTileSize);
 private static native void nativeDestroyCppInstance(long instancePointer);
 private static native boolean nativeIsGood(long instancePointer);
 private static native boolean nativeBarometerExist(long instancePointer);
  private static native Stats nativeGetStats(long instancePointer);
  static native int   nativeGetNumberOfClimbs(long instancePointer);
  static native Climb nativeGetTallestClimb(long instancePointer);
  static native Sprint nativeGetFastestSprint(long instancePointer);
  private static native PowerSurge nativeGetPowerSurge(long instancePointer);
  private static native GraphPointGroup nativeGetElevationPoints(long instancePointer);
  private static native GraphPointGroup nativeGetCadencePoints(long instancePointer);
  private static native GraphPointGroup nativeGetPowerPoints(long instancePointer);
  private static native GraphPointGroup nativeGetSpeedPoints(long instancePointer);
  private static native GraphPointGroup nativeGetHeartRatePoints(long instancePointer);
  private static native CommonDataBuilder.SpeedDistribution nativeGetSpeedDistribution(long instancePointer);
  private static native CommonDataBuilder.ReportGpsSample[] nativeGetPath(long instancePointer);
  private static native DistanceSplit[] nativeGetSplits(long instancePointer);
  private static native MapRender.MapRenderData nativeGetMapInfo(long instancePointer, boolean isTopo, boolean isMetric, int skyColor, int skyShadowColor, int landColor, int landOutlineColor);

}
