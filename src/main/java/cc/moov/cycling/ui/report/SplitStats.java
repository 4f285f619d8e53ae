/*
 * Turns a ride's distance splits into one display row per split, in input order. Two passes first
 * find the lowest and highest average speed and cadence over all splits, and every row gets those
 * same bounds. A third pass copies each split's own figures and adds a running distance total and
 * a 1-based split number. An empty input gives an empty array.
 */
package cc.moov.cycling.ui.report;

public class SplitStats {
 public static SplitStats[] build(final CyclingReportDataBuilder.DistanceSplit[] inSplits) {
  final SplitStats[] output = new SplitStats[inSplits.length];
  int count = 0;

  // calculate against all samples (not incremental)
  float maxSpeed = 0;
  // Both minimums start at Float.MAX_VALUE and both maximums at 0, so an empty input leaves them
  // at those values, and a maximum never drops below 0.
  float minSpeed = Float.MAX_VALUE;
  for (final CyclingReportDataBuilder.DistanceSplit split : inSplits) {
   final float speed = split.stats.average_speed;
   maxSpeed = maxSpeed < speed ? speed : maxSpeed;
   minSpeed = minSpeed > speed ? speed : minSpeed;
  }
  float maxCadence = 0;
  float minCadence = Float.MAX_VALUE;
  for (final CyclingReportDataBuilder.DistanceSplit split : inSplits) {
   final float cadence = split.stats.average_cadence;
   maxCadence = maxCadence < cadence ? cadence : maxCadence;
   minCadence = minCadence > cadence ? cadence : minCadence;
  }
  // Running sum, so each row holds the distance up to and including its own split, e.g. split
  // distances 1.0, 1.5 and 2.0 give totals 1.0, 2.5 and 4.5.
  float totalDistance = 0;
  for (final CyclingReportDataBuilder.DistanceSplit split : inSplits) {
   count++;
   totalDistance += split.stats.distance;
   SplitStats stat = new SplitStats();
   stat.number = count;
   stat.totalDistance = totalDistance;
   stat.totalSplitCount = inSplits.length;
   stat.distance = split.stats.distance;
   stat.speed = split.stats.average_speed;
   stat.maxSpeed = maxSpeed;
   stat.minSpeed = minSpeed;
   stat.maxCadence = maxCadence;
   stat.minCadence = minCadence;
   stat.time = split.stats.time;
   stat.cadence = split.stats.average_cadence;
   stat.power = split.stats.average_power;
   // count was incremented before use, so count - 1 is the zero-based slot of the current split.
   output[count - 1] = stat;
  }

  return output;
 }

 int number;
 float distance;
 float totalDistance;
 int totalSplitCount;
 float time;
 float speed;
 float minSpeed;
 float maxSpeed;
 float power;
 float cadence;
 float maxCadence;
 float minCadence;
}
