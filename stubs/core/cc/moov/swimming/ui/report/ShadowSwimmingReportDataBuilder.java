/*
 * Stands in for the native core's SwimmingReportDataBuilder (not part of the project): the report of a
 * saved swim, computed from the laps (pool lengths) its sensor recorded, kept on the workout in
 * NativeCore as extra "laps", each {swim type, begin, end (seconds from the start), strokes}, and from
 * the workout's pool length (extra "lapLengthInLapUnit" and "lapUnit", see ShadowReportDataSource),
 * read at each call, so a new pool length recomputes the report. A gap of more than
 * k_max_turn_time between laps is a rest (it splits the lap groups), one of more than
 * k_max_known_turn_time an unknown turn. Good when it has a lap.
 */
package cc.moov.swimming.ui.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SwimmingReportDataBuilder.class)
public class ShadowSwimmingReportDataBuilder {
    private static final String[] STROKE_NAMES = {"Freestyle", "Butterfly", "Backstroke", "Breaststroke", "Kick", "Drill", "Noise", "Turn", "", "Unknown"};

    /** The recorded laps of a workout, in order: {swim type, begin, end, strokes}. */
    public static List<float[]> laps(NativeCore.Workout w) {
        return NativeCore.recorded(w, "laps");
    }

    /** The pool length of a workout in its lap unit; a workout without one has the pool setting's. */
    public static int lapLength(NativeCore.Workout w) {
        return w == null ? 0 : (Integer) w.extra.getOrDefault("lapLengthInLapUnit", NativeCore.setting("swim.lapLength", 25));
    }

    /** The lap unit of a workout: 0 metres, 1 yards. */
    public static int lapUnit(NativeCore.Workout w) {
        return w == null ? 0 : (Integer) w.extra.getOrDefault("lapUnit", NativeCore.setting("swim.lapLengthUnit", 0));
    }

    private static NativeCore.Workout workout(long report) {
        return NativeCore.reportWorkout(report);
    }

    private static List<SwimmingReportDataBuilder.LapResult> lapResults(long report) {
        List<float[]> laps = laps(workout(report));
        List<SwimmingReportDataBuilder.LapResult> results = new ArrayList<>();
        for (int i = 0; i < laps.size(); i++) {
            float[] l = laps.get(i);
            SwimmingReportDataBuilder.LapResult r = new SwimmingReportDataBuilder.LapResult();
            r.swim_type = (int) l[0];
            r.begin_time = l[1];
            r.end_time = l[2];
            r.time_used = l[2] - l[1];
            r.strokes = (int) l[3];
            r.stroke_time = new float[r.strokes];
            for (int s = 0; s < r.strokes; s++) {
                r.stroke_time[s] = l[1] + s * r.time_used / r.strokes;
            }
            // the turn at the wall before the lap
            float gap = i == 0 ? Float.MAX_VALUE : l[1] - laps.get(i - 1)[2];
            r.lap_time = new SwimmingReportDataBuilder.LapTimeInfo();
            r.lap_time.is_unknown_turn_time = gap > SwimmingReportDataBuilder.k_max_known_turn_time;
            r.turn_time = r.estimated_turn_time = r.lap_time.turn_time = r.lap_time.is_unknown_turn_time ? 0 : gap;
            r.lap_time.total_time = r.time_used + r.turn_time;
            results.add(r);
        }
        return results;
    }

    /** Lap groups: consecutive laps without a rest between them. */
    private static List<SwimmingReportDataBuilder.LapBreakdown> groups(long report) {
        List<float[]> laps = laps(workout(report));
        List<SwimmingReportDataBuilder.LapResult> results = lapResults(report);
        List<SwimmingReportDataBuilder.LapBreakdown> groups = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            SwimmingReportDataBuilder.LapBreakdown g = new SwimmingReportDataBuilder.LapBreakdown();
            g.start_lap_index = i;
            while (i + 1 < results.size() && laps.get(i + 1)[1] - laps.get(i)[2] <= SwimmingReportDataBuilder.k_max_turn_time) {
                i++;
            }
            g.end_lap_index = i;
            g.rest_time = i + 1 < results.size() ? laps.get(i + 1)[1] - laps.get(i)[2] : 0;
            List<SwimmingReportDataBuilder.LapResult> in = results.subList(g.start_lap_index, i + 1);
            g.total_time = sum(in)[0];
            g.swim_type = mainType(in);
            // an individual medley has all four strokes
            g.is_im = in.stream().filter(r -> r.swim_type <= SwimmingReportDataBuilder.SWIM_BREASTSTROKE).map(r -> r.swim_type).distinct().count() == 4;
            groups.add(g);
        }
        return groups;
    }

    /** {total time, swim time, turn time, strokes} of the laps. */
    private static float[] sum(List<SwimmingReportDataBuilder.LapResult> laps) {
        float[] s = new float[4];
        for (SwimmingReportDataBuilder.LapResult r : laps) {
            s[0] += r.lap_time.total_time;
            s[1] += r.time_used;
            s[2] += r.turn_time;
            s[3] += r.strokes;
        }
        return s;
    }

    /** The swim type with the most laps. */
    private static int mainType(List<SwimmingReportDataBuilder.LapResult> laps) {
        Map<Integer, Integer> counts = new TreeMap<>();
        for (SwimmingReportDataBuilder.LapResult r : laps) {
            counts.merge(r.swim_type, 1, Integer::sum);
        }
        int main = SwimmingReportDataBuilder.SWIM_UNKNOWN;
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            if (main == SwimmingReportDataBuilder.SWIM_UNKNOWN || e.getValue() > counts.get(main)) main = e.getKey();
        }
        return main;
    }

    /** Statistics of the laps first to last (inclusive); the pace is seconds per 100 lap units. */
    private static SwimmingReportDataBuilder.LapStats lapStats(long report, int first, int last) {
        SwimmingReportDataBuilder.LapStats stats = new SwimmingReportDataBuilder.LapStats();
        List<SwimmingReportDataBuilder.LapResult> results = lapResults(report);
        if (first > last || last >= results.size()) {
            return stats;
        }
        float[] s = sum(results.subList(first, last + 1));
        stats.start_lap_index = first;
        stats.end_lap_index = last;
        stats.total_time = s[0];
        stats.strokes = (int) s[3];
        stats.sec_per_stroke = s[3] == 0 ? 0 : s[1] / s[3];
        int length = lapLength(workout(report));
        stats.average_pace = length == 0 ? 0 : s[0] * 100 / ((last - first + 1) * length);
        return stats;
    }

    /** The laps {first, last} of the fastest 100 lap units swum without a rest, or null. */
    private static int[] fastestHundred(long report) {
        int length = lapLength(workout(report));
        List<SwimmingReportDataBuilder.LapResult> results = lapResults(report);
        int[] best = null;
        float bestTime = Float.MAX_VALUE;
        for (SwimmingReportDataBuilder.LapBreakdown g : groups(report)) {
            for (int first = g.start_lap_index; length > 0 && first + (99 + length) / length - 1 <= g.end_lap_index; first++) {
                int last = first + (99 + length) / length - 1;
                float time = sum(results.subList(first, last + 1))[0];
                if (time < bestTime) {
                    bestTime = time;
                    best = new int[]{first, last};
                }
            }
        }
        return best;
    }

    @Implementation
    protected static long nativeCreateCppInstance(String workoutDataPath, String lapBreakdownPath, float lengthInUnit, boolean isMetric, float averageHR, boolean isTrueAwarenessSession, String locale) {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static boolean nativeIsGood(long cppInstancePointer) {
        return !laps(workout(cppInstancePointer)).isEmpty();
    }

    @Implementation
    protected static SwimmingReportDataBuilder.Stats nativeGetStats(long cppInstancePointer) {
        List<SwimmingReportDataBuilder.LapResult> results = lapResults(cppInstancePointer);
        NativeCore.Workout w = workout(cppInstancePointer);
        SwimmingReportDataBuilder.Stats stats = new SwimmingReportDataBuilder.Stats();
        float[] s = sum(results);
        stats.total_time = s[0];
        stats.total_swim_time = s[1];
        stats.lap_count = results.size();
        stats.main_stroke_type = mainType(results);
        stats.calories = w == null ? 0 : w.calories;
        stats.time_of_first_lap_since_recording_start = results.isEmpty() ? 0 : results.get(0).begin_time;
        return stats;
    }

    @Implementation
    protected static boolean nativeHasFastestHundred(long cppInstancePointer) {
        return fastestHundred(cppInstancePointer) != null;
    }

    @Implementation
    protected static SwimmingReportDataBuilder.LapStats nativeGetFastestHundredStats(long cppInstancePointer) {
        int[] laps = fastestHundred(cppInstancePointer);
        return laps == null ? new SwimmingReportDataBuilder.LapStats() : lapStats(cppInstancePointer, laps[0], laps[1]);
    }

    @Implementation
    protected static SwimmingReportDataBuilder.LapStats nativeGetLongestContinuousSwimStats(long cppInstancePointer) {
        SwimmingReportDataBuilder.LapBreakdown longest = null;
        for (SwimmingReportDataBuilder.LapBreakdown g : groups(cppInstancePointer)) {
            if (longest == null || g.end_lap_index - g.start_lap_index > longest.end_lap_index - longest.start_lap_index) longest = g;
        }
        return longest == null ? new SwimmingReportDataBuilder.LapStats() : lapStats(cppInstancePointer, longest.start_lap_index, longest.end_lap_index);
    }

    @Implementation
    protected static SwimmingReportDataBuilder.LapResult[] nativeGetLapResults(long cppInstancePointer) {
        return lapResults(cppInstancePointer).toArray(new SwimmingReportDataBuilder.LapResult[0]);
    }

    /** One entry per swim type swum, the type with the most laps first. */
    @Implementation
    protected static SwimmingReportDataBuilder.PerTypeStats[] nativeGetPerTypeStats(long cppInstancePointer) {
        Map<Integer, List<SwimmingReportDataBuilder.LapResult>> byType = new TreeMap<>();
        for (SwimmingReportDataBuilder.LapResult r : lapResults(cppInstancePointer)) {
            byType.computeIfAbsent(r.swim_type, k -> new ArrayList<>()).add(r);
        }
        List<SwimmingReportDataBuilder.PerTypeStats> list = new ArrayList<>();
        for (Map.Entry<Integer, List<SwimmingReportDataBuilder.LapResult>> e : byType.entrySet()) {
            SwimmingReportDataBuilder.PerTypeStats t = new SwimmingReportDataBuilder.PerTypeStats();
            float[] s = sum(e.getValue());
            int n = e.getValue().size();
            t.swim_type = e.getKey();
            t.lap_count = n;
            t.total_time = s[0];
            t.total_swim_time = s[1];
            t.swolf = Math.round((s[0] + s[3]) / n);
            t.sec_per_stroke = s[3] == 0 ? 0 : s[1] / s[3];
            t.average_turn_time_per_lap = s[2] / n;
            t.average_swim_time_per_lap = s[1] / n;
            t.average_strokes_per_lap = s[3] / n;
            t.average_strokes_per_minute = s[1] == 0 ? 0 : s[3] * 60 / s[1];
            t.lap_per_stroke = s[3] == 0 ? 0 : n / s[3];
            list.add(t);
        }
        list.sort((a, b) -> b.lap_count - a.lap_count);
        return list.toArray(new SwimmingReportDataBuilder.PerTypeStats[0]);
    }

    @Implementation
    protected static SwimmingReportDataBuilder.LapBreakdown[] nativeGetLapBreakdowns(long cppInstancePointer) {
        return groups(cppInstancePointer).toArray(new SwimmingReportDataBuilder.LapBreakdown[0]);
    }

    /** The mean lap; its turn time is the mean of the known turns. */
    @Implementation
    protected static SwimmingReportDataBuilder.LapResult nativeGetAverageResult(long cppInstancePointer) {
        List<SwimmingReportDataBuilder.LapResult> results = lapResults(cppInstancePointer);
        SwimmingReportDataBuilder.LapResult average = new SwimmingReportDataBuilder.LapResult();
        average.lap_time = new SwimmingReportDataBuilder.LapTimeInfo();
        average.stroke_time = new float[0];
        average.swim_type = mainType(results);
        int n = results.size();
        long known = results.stream().filter(r -> !r.lap_time.is_unknown_turn_time).count();
        float[] s = sum(results);
        average.time_used = n == 0 ? 0 : s[1] / n;
        average.strokes = n == 0 ? 0 : Math.round(s[3] / n);
        average.lap_time.is_unknown_turn_time = known == 0;
        average.turn_time = average.estimated_turn_time = average.lap_time.turn_time = known == 0 ? 0 : s[2] / known;
        average.lap_time.total_time = average.time_used + average.turn_time;
        return average;
    }

    @Implementation
    protected static String nativeIdealRangeDps(int swim_type) {
        return "";
    }

    @Implementation
    protected static String nativeIdealRangeStrokeRate(int swim_type) {
        return "";
    }

    /** The stroke's name, after the type constants. */
    @Implementation
    protected static String nativeSwimStrokeName(int swim_type) {
        return swim_type >= 0 && swim_type < STROKE_NAMES.length ? STROKE_NAMES[swim_type] : "";
    }
}
