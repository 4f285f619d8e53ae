/*
 * Stands in for the native core (not part of the project) behind BodyweightReportDataBuilder: the
 * report of a saved bodyweight workout from the reps its live session recorded per set (see
 * ShadowBodyweightWorkout): per set, per exercise type and per subsession results, total reps,
 * active time, level (the workout's level) and calories (0.5 kcal a rep). Good when it has a set.
 */
package cc.moov.bodyweight.program;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BodyweightReportDataBuilder.class)
public class ShadowBodyweightReportDataBuilder {
    @Implementation
    protected static BodyweightReportDataBuilder getInstance(long sessionId) {
        BodyweightReportDataBuilder report = new BodyweightReportDataBuilder();
        NativeCore.Workout w = NativeCore.reportWorkout(sessionId);
        List<int[]> sets = NativeCore.recorded(w, "sets");
        int level = w == null ? 0 : (Integer) w.extra.getOrDefault("level", 0);
        BodyweightWorkoutProgram program = ShadowBodyweightWorkoutProgram.newWorkoutProgram(level);

        BodyweightReportDataBuilder.Stats stats = new BodyweightReportDataBuilder.Stats();
        stats.level = level;
        List<BodyweightReportDataBuilder.PerSetResult> perSet = new ArrayList<>();
        List<BodyweightReportDataBuilder.SubsessionResult> subsessions = new ArrayList<>();
        Map<Integer, BodyweightReportDataBuilder.PerTypeResult> perType = new TreeMap<>();
        for (int[] s : sets) {
            BodyweightReportDataBuilder.PerSetResult r = new BodyweightReportDataBuilder.PerSetResult();
            r.setIndex = s[0];
            r.repCount = s[1];
            r.targetCount = s[2];
            r.perSetTimeSpan = s[3];
            perSet.add(r);
            stats.reps += s[1];
            stats.active_time += s[3] / 1000f;

            int type = program.getSet(s[0]).type;
            BodyweightReportDataBuilder.SubsessionResult sub = new BodyweightReportDataBuilder.SubsessionResult();
            sub.type = type;
            sub.stringType = "type" + type;
            sub.repCount = s[1];
            sub.targetCount = s[2];
            sub.score = s[2] == 0 ? 0 : (float) s[1] / s[2];
            sub.timeSpan = s[3];
            sub.circuitIndex = s[0] / program.getSetPerCircuit();
            subsessions.add(sub);

            BodyweightReportDataBuilder.PerTypeResult t = perType.computeIfAbsent(type, k -> {
                BodyweightReportDataBuilder.PerTypeResult n = new BodyweightReportDataBuilder.PerTypeResult();
                n.type = k;
                return n;
            });
            t.repCount += s[1];
            t.targetCount += s[2];
            t.setCount++;
            t.totalTimeSpan += s[3];
            t.score = t.targetCount == 0 ? 0 : (float) t.repCount / t.targetCount;
        }
        NativeCore.setField(report, "mStats", stats);
        NativeCore.setField(report, "mCalories", 0.5f * stats.reps);
        NativeCore.setField(report, "mPerSetResults", perSet);
        NativeCore.setField(report, "mSubsessionResults", subsessions);
        NativeCore.setField(report, "mPerTypeResults", new ArrayList<>(perType.values()));
        NativeCore.setField(report, "mIsGood", !perSet.isEmpty());
        return report;
    }
}
