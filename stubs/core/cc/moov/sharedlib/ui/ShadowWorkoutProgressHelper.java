/*
 * Stands in for the native core (not part of the project) behind WorkoutProgressHelper's native
 * methods, computed from the current user's saved workouts (see NativeCore): one progress entry per
 * program done (count, time in seconds, minutes toward the next goal of 60, 300, 600, 1500, 3000,
 * then doubling), the workout count per type (tokens), and the achievements, oldest first: a badge
 * when a type's count reaches 1, 5, 10, 25, 50, then doubling, and a level when a workout reaches a
 * level above the best one before in its program. The calculate methods have nothing to prepare.
 */
package cc.moov.sharedlib.ui;

import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native method rebuilds its answer on every call from the workouts NativeCore holds for
 * NativeCore.userId, taken in the reverse of the order NativeCore.workouts gives, so nothing is
 * kept between calls. Goals and badges both use nextStep, which walks the fixed steps and then
 * doubles the last one, returning the first step above the count reached: with the badge steps and
 * 50 reached, it gives 100.
 */
@Implements(WorkoutProgressHelper.class)
public class ShadowWorkoutProgressHelper {
    /** The user's workouts, oldest first. */
    private static List<NativeCore.Workout> workouts() {
        List<NativeCore.Workout> list = NativeCore.workouts(NativeCore.userId);
        Collections.reverse(list);
        return list;
    }

    private static int nextStep(int[] steps, int reached) {
        int step = steps[0];
        for (int i = 1; step <= reached; i++) {
            step = i < steps.length ? steps[i] : step * 2;
        }
        return step;
    }

    @Implementation
    protected static WorkoutProgressHelper.WorkoutProgressInfo[] nativeGetWorkoutProgressInfo() {
        List<WorkoutProgressHelper.WorkoutProgressInfo> list = new ArrayList<>();
        for (int type = 0; type < 6; type++) {
            Map<Integer, WorkoutProgressHelper.WorkoutProgressInfo> byProgram = new HashMap<>();
            for (NativeCore.Workout w : workouts()) {
                if (w.type != type) continue;
                WorkoutProgressHelper.WorkoutProgressInfo info = byProgram.get(w.program);
                if (info == null) {
                    info = new WorkoutProgressHelper.WorkoutProgressInfo();
                    info.workout_type = type;
                    info.type = w.program;
                    info.title = WorkoutInformation.titleForWorkoutType(type, w.program);
                    info.count_unit = "min";
                    info.goal_progress = new WorkoutProgressHelper.WorkoutGoalProgress();
                    byProgram.put(w.program, info);
                }
                info.count++;
                info.time += w.duration;
            }
            List<Integer> programs = new ArrayList<>(byProgram.keySet());
            Collections.sort(programs);
            for (int program : programs) {
                WorkoutProgressHelper.WorkoutProgressInfo info = byProgram.get(program);
                int minutes = (int) (info.time / 60);
                info.goal_progress.current_progress = minutes + " min";
                info.goal_progress.next_goal = nextStep(new int[] {60, 300, 600, 1500, 3000}, minutes);
                info.goal_progress.progress_percentage = minutes / info.goal_progress.next_goal;
                list.add(info);
            }
        }
        return list.toArray(new WorkoutProgressHelper.WorkoutProgressInfo[0]);
    }

    @Implementation
    protected static int[] nativeGetTags() {
        int[] tags = new int[6];
        for (NativeCore.Workout w : workouts()) {
            if (w.type >= 0 && w.type < 6) tags[w.type]++;
        }
        return tags;
    }

    @Implementation
    protected static WorkoutProgressHelper.AchievementItem[] nativeGetAchievements() {
        List<WorkoutProgressHelper.AchievementItem> list = new ArrayList<>();
        int[] counts = new int[6];
        int[] badges = new int[6];
        Map<String, Integer> bestLevel = new HashMap<>();
        for (NativeCore.Workout w : workouts()) {
            if (w.type < 0 || w.type >= 6) continue;
            counts[w.type]++;
            int badge = nextStep(new int[] {1, 5, 10, 25, 50}, badges[w.type]);
            if (counts[w.type] == badge) {
                badges[w.type] = badge;
                list.add(achievement(WorkoutProgressHelper.ACHIEVEMENT_TYPE_BADGE, w, badge, "workouts"));
            }
            Object level = w.extra.get("level");
            String key = w.type + "/" + w.program;
            if (level instanceof Integer && (Integer) level > bestLevel.getOrDefault(key, 0)) {
                bestLevel.put(key, (Integer) level);
                list.add(achievement(WorkoutProgressHelper.ACHIEVEMENT_TYPE_LEVEL, w, (Integer) level, "level"));
            }
        }
        return list.toArray(new WorkoutProgressHelper.AchievementItem[0]);
    }

    private static WorkoutProgressHelper.AchievementItem achievement(int type, NativeCore.Workout w, int number, String unit) {
        WorkoutProgressHelper.AchievementItem item = new WorkoutProgressHelper.AchievementItem();
        item.type = type;
        item.workout_type = w.type;
        item.workout_program = w.program;
        item.start_time = w.startTime;
        item.number = number;
        item.unit = unit;
        item.progress_title = WorkoutInformation.titleForWorkoutType(w.type, -1);
        return item;
    }
}
