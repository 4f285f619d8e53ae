/*
 * Stands in for the native core's daily activity data (not part of the project): sleep entered
 * in the activity screens is kept in NativeCore (addUserSleep adds a range, or removes it with
 * is_sleep false; either announces ActivityBarDataChanged) and read back as the sleep of the day it ends on. Active time is the tracker
 * activity kept in NativeCore (NativeCore.addActivity); calories are the basal burn (Mifflin-St Jeor)
 * plus 5 kcal per active minute outside workouts plus the day's workouts' calories; within a sleep,
 * recorded activity is normal sleep and the rest deep sleep. The targets are 30 active minutes a
 * day and 8 hours of sleep (in seconds).
 */
package cc.moov.activitytracking;

import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ActivityBarHelper.class)
public class ShadowActivityBarHelper {
    @Implementation
    protected static long nativeGetCppInstance() {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static int nativeTotalActiveTimeOnThisDay(long cppInstance, int time) {
        int day = NativeCore.midnight(time);
        return NativeCore.activeSeconds(day, day + 86400);
    }

    @Implementation
    protected static ActivityBarHelper.CaloriesComposition nativeDetailedCaloriesBurnedOnThisDay(long cppInstance, int time, float weight, float height, int age, boolean is_male) {
        int day = NativeCore.midnight(time);
        ActivityBarHelper.CaloriesComposition c = new ActivityBarHelper.CaloriesComposition();
        int workoutSeconds = 0;
        for (NativeCore.Workout w : NativeCore.workouts(NativeCore.userId, day, day + 86400, -1)) {
            c.workout_calories += w.calories;
            workoutSeconds += NativeCore.activeSeconds((int) Math.max(w.startTime, day), (int) Math.min(w.endTime, day + 86400));
        }
        c.active_calories = 5f * Math.max(0, NativeCore.activeSeconds(day, day + 86400) - workoutSeconds) / 60;
        c.basal_metabolic_calories = Math.max(0, 10 * weight + 625 * height - 5 * age + (is_male ? 5 : -161));
        return c;
    }

    @Implementation
    protected static float nativeTotalCaloriesBurnedOnThisDay(long cppInstance, int time, float weight, float height, int age, boolean is_male) {
        ActivityBarHelper.CaloriesComposition c = nativeDetailedCaloriesBurnedOnThisDay(cppInstance, time, weight, height, age, is_male);
        return c.active_calories + c.basal_metabolic_calories + c.workout_calories;
    }

    /** Active seconds per 15 minutes through the day (times: segment ends); when the day's active time reaches each peak. */
    @Implementation
    protected static ActivityBarHelper.ActivityGraphData nativeCalculateDataForActivityGraph(long cppInstance, int start_time, int interval, int[] added_peaks) {
        int end = interval > start_time ? interval : start_time + 86400;
        int n = (end - start_time + 899) / 900;
        ActivityBarHelper.ActivityGraphData g = new ActivityBarHelper.ActivityGraphData();
        g.times = new int[n];
        g.filtered_values = new float[n];
        List<Integer> reached = new ArrayList<>();
        int peak = 0;
        for (int i = 0; i < n; i++) {
            g.times[i] = Math.min(start_time + 900 * (i + 1), end);
            g.filtered_values[i] = NativeCore.activeSeconds(g.times[i] - 900, g.times[i]) / 900f;
            int sofar = NativeCore.activeSeconds(start_time, g.times[i]);
            while (added_peaks != null && peak < added_peaks.length && sofar >= added_peaks[peak] && (peak == 0 || sofar > 0)) {
                reached.add(peak == 0 ? start_time : g.times[i]);
                peak++;
            }
        }
        g.times_reaching_goals = new int[reached.size()];
        for (int i = 0; i < reached.size(); i++) g.times_reaching_goals[i] = reached.get(i);
        return g;
    }

    @Implementation
    protected static ActivityBarHelper.ActivityPerSegmentAnalysisResult nativeAnalyzePerSegmentActiveTime(long cppInstance, int day_start_time, int interval, int interval_step) {
        int end = interval > day_start_time ? interval : day_start_time + 86400;
        ActivityBarHelper.ActivityPerSegmentAnalysisResult r = new ActivityBarHelper.ActivityPerSegmentAnalysisResult();
        r.start_time = day_start_time;
        r.time_per_segment = interval_step;
        r.per_segment_active_time = new int[(end - day_start_time) / interval_step];
        for (int i = 0; i < r.per_segment_active_time.length; i++) {
            int from = day_start_time + i * interval_step;
            r.per_segment_active_time[i] = NativeCore.activeSeconds(from, from + interval_step);
        }
        return r;
    }

    @Implementation
    protected static ActivityBarHelper.SleepRegion[] nativeSleepRegionOnThisDay(long cppInstance, int time) {
        int day = NativeCore.midnight(time);
        List<ActivityBarHelper.SleepRegion> regions = new ArrayList<>();
        for (int[] s : NativeCore.sleeps(day, day + 86400)) {
            if (s[1] < day || s[1] >= day + 86400) continue;
            ActivityBarHelper.SleepRegion r = new ActivityBarHelper.SleepRegion();
            r.start_time = s[0];
            r.end_time = s[1];
            r.entered_by_user = true;
            regions.add(r);
        }
        return regions.toArray(new ActivityBarHelper.SleepRegion[0]);
    }

    @Implementation
    protected static ActivityBarHelper.SleepRatingRange[] nativeDeepSleepRanges(long cppInstance, int start_time, int end_time) {
        List<ActivityBarHelper.SleepRatingRange> ranges = new ArrayList<>();
        for (int t = start_time; t < end_time; t += 60) {
            int deepness = NativeCore.activeSeconds(t, Math.min(t + 60, end_time)) > 0 ? ActivityBarHelper.SleepRatingRange.NORMAL : ActivityBarHelper.SleepRatingRange.DEEP;
            ActivityBarHelper.SleepRatingRange last = ranges.isEmpty() ? null : ranges.get(ranges.size() - 1);
            if (last != null && last.deepness == deepness) {
                last.end_time = Math.min(t + 60, end_time);
            } else {
                ActivityBarHelper.SleepRatingRange r = new ActivityBarHelper.SleepRatingRange();
                r.start_time = t;
                r.end_time = Math.min(t + 60, end_time);
                r.deepness = deepness;
                ranges.add(r);
            }
        }
        return ranges.toArray(new ActivityBarHelper.SleepRatingRange[0]);
    }

    @Implementation
    protected static void nativeAddUserSleep(int start_time, int bedtime, boolean is_sleep) {
        NativeCore.addSleep(start_time, bedtime, is_sleep);
        NativeCore.relay("cc.moov.activitytracking.events.ActivityBarDataChanged$Parameter");
    }

    @Implementation
    protected static int getTargetSleepTimePerDay() {
        return 8 * 3600;
    }

    @Implementation
    protected static int getTargetActiveTimePerDay() {
        return 30 * 60;
    }

    @Implementation
    protected static int getTargetActiveTimePerWeek() {
        return 7 * 30 * 60;
    }
}
