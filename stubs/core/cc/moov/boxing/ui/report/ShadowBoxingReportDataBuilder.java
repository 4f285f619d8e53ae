/*
 * Stands in for the native core's BoxingReportDataBuilder (not part of the project): the report of
 * a saved boxing workout, from the rounds its session recorded (see ShadowBoxingWorkoutSession:
 * extra "rounds", and "punches" per round): per round, the targets and hits the round counted, the
 * punches thrown, its longest run of hits (combo), punches a minute and the average power and speed
 * of its punches; per punch type (action), the count, hits and average power and speed; the
 * workout's totals over all rounds. Good when it has a round. Reflex, technique and travel values,
 * computed from sensor data in the core, are zero.
 */
package cc.moov.boxing.ui.report;

import cc.moov.androidbridge.events.BoxingInteractionUserHitResultEvent;
import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingReportDataBuilder.class)
public class ShadowBoxingReportDataBuilder {
    private static <T> List<T> recorded(long cpp_instance_pointer, String name) {
        return NativeCore.recorded(NativeCore.reportWorkout(cpp_instance_pointer), name);
    }

    private static List<BoxingInteractionUserHitResultEvent.Parameter> punches(long cpp_instance_pointer, int round) {
        List<BoxingInteractionUserHitResultEvent.Parameter[]> perRound = recorded(cpp_instance_pointer, "punches");
        return round < perRound.size() ? Arrays.asList(perRound.get(round)) : Collections.emptyList();
    }

    private static List<BoxingInteractionUserHitResultEvent.Parameter> allPunches(long cpp_instance_pointer) {
        List<BoxingInteractionUserHitResultEvent.Parameter> all = new ArrayList<>();
        for (BoxingInteractionUserHitResultEvent.Parameter[] round : ShadowBoxingReportDataBuilder.<BoxingInteractionUserHitResultEvent.Parameter[]>recorded(cpp_instance_pointer, "punches")) {
            all.addAll(Arrays.asList(round));
        }
        return all;
    }

    /** Fills the figures of the stats or of a round: its targets and hits, and from its punches over seconds of boxing. */
    private static void fill(Object stats, List<BoxingInteractionUserHitResultEvent.Parameter> punches, int seconds, int targets, int hits) {
        int combo = 0;
        int maxCombo = 0;
        float power = 0;
        float speed = 0;
        for (BoxingInteractionUserHitResultEvent.Parameter p : punches) {
            combo = p.effective_hit ? combo + 1 : 0;
            maxCombo = Math.max(maxCombo, combo);
            power += p.max_power;
            speed += p.max_speed;
        }
        int n = punches.size();
        NativeCore.setField(stats, "total_target_punch_count", targets);
        NativeCore.setField(stats, "total_effective_punch_count", hits);
        NativeCore.setField(stats, "total_travel_punch_count", n);
        NativeCore.setField(stats, "max_combo", maxCombo);
        NativeCore.setField(stats, "boxing_time", seconds);
        NativeCore.setField(stats, "punches_per_min", seconds == 0 ? 0f : n * 60f / seconds);
        NativeCore.setField(stats, "average_power", n == 0 ? 0f : power / n);
        NativeCore.setField(stats, "average_speed", n == 0 ? 0f : speed / n);
    }

    private static BoxingReportDataBuilder.ReportPerPunchTypeResult perType(List<BoxingInteractionUserHitResultEvent.Parameter> punches, int action) {
        BoxingReportDataBuilder.ReportPerPunchTypeResult r = new BoxingReportDataBuilder.ReportPerPunchTypeResult();
        r.type = action;
        for (BoxingInteractionUserHitResultEvent.Parameter p : punches) {
            if (p.action_index == action) {
                r.count++;
                r.effective_count += p.effective_hit ? 1 : 0;
                r.power += p.max_power;
                r.speed += p.max_speed;
            }
        }
        if (r.count > 0) {
            r.power /= r.count;
            r.speed /= r.count;
        }
        return r;
    }

    @Implementation
    protected static long nativeCreateCppInstance(String[] messages) {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static boolean nativeIsGood(long cpp_instance_pointer) {
        return !recorded(cpp_instance_pointer, "rounds").isEmpty();
    }

    @Implementation
    protected static int[] nativeGetComprisedActions(long cpp_instance_pointer) {
        TreeSet<Integer> actions = new TreeSet<>();
        for (BoxingInteractionUserHitResultEvent.Parameter p : allPunches(cpp_instance_pointer)) {
            actions.add(p.action_index);
        }
        return actions.stream().mapToInt(Integer::intValue).toArray();
    }

    @Implementation
    protected static BoxingReportDataBuilder.RoundResult[] nativeGetRoundResults(long cpp_instance_pointer) {
        List<BoxingWorkoutSession.RoundResult> rounds = recorded(cpp_instance_pointer, "rounds");
        BoxingReportDataBuilder.RoundResult[] results = new BoxingReportDataBuilder.RoundResult[rounds.size()];
        for (int i = 0; i < results.length; i++) {
            BoxingWorkoutSession.RoundResult round = rounds.get(i);
            List<BoxingInteractionUserHitResultEvent.Parameter> punches = punches(cpp_instance_pointer, i);
            BoxingReportDataBuilder.RoundResult r = results[i] = new BoxingReportDataBuilder.RoundResult();
            fill(r, punches, round.duration, round.target_hit, round.effective_hit);
            int[] actions = nativeGetComprisedActions(cpp_instance_pointer);
            BoxingReportDataBuilder.ReportPerPunchTypeResult[] perType = new BoxingReportDataBuilder.ReportPerPunchTypeResult[actions.length];
            for (int a = 0; a < actions.length; a++) {
                perType[a] = perType(punches, actions[a]);
            }
            r.per_punch_type_result = perType;
        }
        return results;
    }

    @Implementation
    protected static BoxingReportDataBuilder.ReportPerPunchTypeResult nativeGetPerPunchTypeResultByAction(long cpp_instance_pointer, int action) {
        return perType(allPunches(cpp_instance_pointer), action);
    }

    @Implementation
    protected static BoxingReportDataBuilder.Stats nativeGetStats(long cpp_instance_pointer) {
        BoxingReportDataBuilder.Stats stats = new BoxingReportDataBuilder.Stats();
        int seconds = 0;
        int targets = 0;
        int hits = 0;
        int maxCombo = 0;
        for (BoxingReportDataBuilder.RoundResult r : nativeGetRoundResults(cpp_instance_pointer)) {
            maxCombo = Math.max(maxCombo, (Integer) NativeCore.field(r, "max_combo"));
        }
        for (BoxingWorkoutSession.RoundResult round : ShadowBoxingReportDataBuilder.<BoxingWorkoutSession.RoundResult>recorded(cpp_instance_pointer, "rounds")) {
            targets += round.target_hit;
            hits += round.effective_hit;
            seconds += round.duration;
        }
        fill(stats, allPunches(cpp_instance_pointer), seconds, targets, hits);
        NativeCore.setField(stats, "max_combo", maxCombo);
        stats.round_count = recorded(cpp_instance_pointer, "rounds").size();
        return stats;
    }
}
