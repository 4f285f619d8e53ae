/*
 * Stands in for the native core's daily activity data (not part of the project): sleep entered
 * in the activity screens is kept in NativeCore (addUserSleep adds a range, or removes it with
 * is_sleep false) and read back as the sleep of the day it ends on; activity computed from sensor
 * data is zero; the targets are 30 active minutes a day and 8 hours of sleep (in seconds).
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
    protected static ActivityBarHelper.CaloriesComposition nativeDetailedCaloriesBurnedOnThisDay(long cppInstance, int time, float weight, float height, int age, boolean is_male) {
        return NativeCore.make(ActivityBarHelper.CaloriesComposition.class);
    }

    @Implementation
    protected static ActivityBarHelper.ActivityGraphData nativeCalculateDataForActivityGraph(long cppInstance, int start_time, int interval, int[] added_peaks) {
        return NativeCore.make(ActivityBarHelper.ActivityGraphData.class);
    }

    @Implementation
    protected static ActivityBarHelper.ActivityPerSegmentAnalysisResult nativeAnalyzePerSegmentActiveTime(long cppInstance, int day_start_time, int interval, int interval_step) {
        return NativeCore.make(ActivityBarHelper.ActivityPerSegmentAnalysisResult.class);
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
        return new ActivityBarHelper.SleepRatingRange[0];
    }

    @Implementation
    protected static void nativeAddUserSleep(int start_time, int bedtime, boolean is_sleep) {
        NativeCore.addSleep(start_time, bedtime, is_sleep);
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
