/*
 * Stands in for the part of the native core (not part of the project) that sums a saved workout up
 * for its report's data sources and data builders, from what NativeCore holds for the workout: its
 * active duration, its distance (the treadmill distance the user set, else the distance saved with
 * it, i.e. its location fixes summed), the speed over both, its splits per distance at that speed,
 * and the heart rate recorded once a second by the live session or the monitor's offline session
 * (extra "heartRates", {workout time in seconds, bpm}: average, maximum and the time in each of the
 * five zones of the user's maximum heart rate). Colours are Theme's style names of the workout types.
 */
package cc.moov.sharedlib.report;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.sharedlib.common.HeartRateCommon;
import cc.moov.stubs.core.NativeCore;
import java.util.Collections;
import java.util.List;

public final class ReportCore {
    private static final String[] COLORS = {"yellow", "purple", "blue", "red", "green", "fusion red"};

    private ReportCore() {
    }

    /** Theme's style name of the workout's colour. */
    public static String color(NativeCore.Workout w) {
        return COLORS[w.type];
    }

    /** Metres: the distance the user set (a treadmill run), else the workout's own. */
    public static float distance(NativeCore.Workout w) {
        float set = (Float) w.extra.getOrDefault("userSetDistance", 0f);
        return set > 0 ? set : w.magnitude;
    }

    /** Metres a second of active time; 0 without distance or time. */
    public static float speed(NativeCore.Workout w) {
        return w.duration > 0 ? distance(w) / w.duration : 0;
    }

    /**
     * Its splits of unit metres each (the last one shorter), at its speed all along: {start, end} in
     * seconds of active time.
     */
    public static float[][] distanceSplits(NativeCore.Workout w, float unit) {
        float distance = w == null ? 0 : distance(w);
        float[][] splits = new float[(int) Math.ceil(distance / unit)][];
        for (int i = 0; i < splits.length; i++) {
            splits[i] = new float[]{i * unit / distance * w.duration, Math.min((i + 1) * unit / distance, 1) * w.duration};
        }
        return splits;
    }

    /** The location fixes it recorded (none indoors or without location). */
    public static List<double[]> fixes(NativeCore.Workout w) {
        return w == null || w.fixes == null ? Collections.<double[]>emptyList() : w.fixes;
    }

    /** Metres over its fixes: {peak altitude, climbed, descended}. */
    public static float[] elevation(NativeCore.Workout w) {
        float[] elevation = new float[3];
        List<double[]> fixes = fixes(w);
        for (int i = 0; i < fixes.size(); i++) {
            elevation[0] = i == 0 ? (float) fixes.get(i)[2] : Math.max(elevation[0], (float) fixes.get(i)[2]);
            if (i > 0) {
                float climb = (float) fixes.get(i)[2] - (float) fixes.get(i - 1)[2];
                elevation[1] += Math.max(climb, 0);
                elevation[2] += Math.max(-climb, 0);
            }
        }
        return elevation;
    }

    /** The heart rate recorded: {workout time in seconds, bpm}, in order. */
    public static List<float[]> heartRates(NativeCore.Workout w) {
        return NativeCore.recorded(w, "heartRates");
    }

    public static float averageHeartRate(NativeCore.Workout w) {
        float sum = 0;
        for (float[] s : heartRates(w)) {
            sum += s[1];
        }
        return heartRates(w).isEmpty() ? 0 : sum / heartRates(w).size();
    }

    public static float maxHeartRate(NativeCore.Workout w) {
        float max = 0;
        for (float[] s : heartRates(w)) {
            max = Math.max(max, s[1]);
        }
        return max;
    }

    /** Milliseconds in zones 1 to 5: the time from one sample to the next counts in the zone of the later one. */
    public static int[] zoneTimes(NativeCore.Workout w) {
        int[] times = new int[5];
        List<float[]> samples = heartRates(w);
        for (int i = 1; i < samples.size(); i++) {
            int zone = HeartRateCommon.zoneForHeartRatePercentageInt(samples.get(i)[1] / AndroidBridge.nativeGetMaxHeartRate());
            times[zone - 1] += Math.round(1000 * (samples.get(i)[0] - samples.get(i - 1)[0]));
        }
        return times;
    }
}
