/*
 * Stands in for the part of the native core (not part of the project) that sums a saved workout up
 * for its report's data sources and data builders, from what NativeCore holds for the workout: its
 * active duration, its distance (the treadmill distance the user set, else the distance saved with
 * it, i.e. its location fixes summed), the speed over both, the distance and workout time of each
 * fix, its splits per distance (timed along its fixes, else at that speed), and the heart rate
 * recorded once a second by the live session or the monitor's offline session (extra "heartRates",
 * {workout time in seconds, bpm}: average, maximum and the time in each of the five zones of the
 * user's maximum heart rate). Colours are Theme's style names of the workout types.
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
     * Its splits of unit metres each (the last one shorter): {start, end} in seconds of active time,
     * {start, end} in metres. Along its fixes each starts and ends when the distance along them
     * passed its start and end (from fix to fix at a steady speed); without fixes, at its speed all along.
     */
    public static float[][] distanceSplits(NativeCore.Workout w, float unit) {
        float distance = w == null ? 0 : distance(w);
        float[][] track = track(w);
        float[][] splits = new float[(int) Math.ceil(distance / unit)][];
        for (int i = 0; i < splits.length; i++) {
            float start = i * unit;
            float end = Math.min((i + 1) * unit, distance);
            splits[i] = track.length > 0 ? new float[]{timeAt(track, start), timeAt(track, end), start, end}
                    : new float[]{start / distance * w.duration, end / distance * w.duration, start, end};
        }
        return splits;
    }

    /** Seconds of active time at which the distance along the track passed metres (its first fix's at 0), from fix to fix at a steady speed. */
    private static float timeAt(float[][] track, float metres) {
        for (int i = 1; metres > 0 && i < track.length; i++) {
            if (track[i][0] >= metres) {
                return track[i - 1][1] + (metres - track[i - 1][0]) / (track[i][0] - track[i - 1][0]) * (track[i][1] - track[i - 1][1]);
            }
        }
        return track[metres > 0 ? track.length - 1 : 0][1];
    }

    /** One {metres along its fixes so far, seconds of active time} for each fix it recorded. */
    public static float[][] track(NativeCore.Workout w) {
        List<double[]> fixes = fixes(w);
        float[][] track = new float[fixes.size()][];
        for (int i = 0; i < track.length; i++) {
            track[i] = new float[]{i == 0 ? 0 : track[i - 1][0] + NativeCore.metres(fixes.get(i - 1), fixes.get(i)), (float) fixes.get(i)[5]};
        }
        return track;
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
