/*
 * Holds plain data types for report samples: split tick ranges, speed distribution figures and GPS
 * samples with position, tick and speed.
 */
package cc.moov.sharedlib.ui.report;

public class CommonDataBuilder {

    public static class SplitStats{
        public int start_tick;
        public int end_tick;
    }

    public static class SpeedDistribution{
        public float low, high, median, top_speed;
    }

    public static class ReportGpsSample {
        public double lat,lon;
        public int tick;
        public float speed;
    }
}
