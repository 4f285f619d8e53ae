/*
 * Stands in for the native core (not part of the project) behind ReportDetailDataSource: the detail
 * rows of the report's workout (see ReportCore), read at each call so they follow a distance the
 * user sets: its start, active duration and, when pauses made it longer, the elapsed time; for a
 * run or a ride with a distance, the distance and the pace (run) or average speed (ride); the
 * calories when there are some; the average and maximum heart rate when it was recorded.
 */
package cc.moov.sharedlib.report;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReportDetailDataSource.class)
public class ShadowReportDetailDataSource {
    @Implementation
    protected static ReportDetailDataSource.DetailItem[] nativeGetDetailItem(long cppInstance) {
        NativeCore.Workout w = NativeCore.reportWorkout(cppInstance);
        List<ReportDetailDataSource.DetailItem> items = new ArrayList<>();
        if (w == null) {
            return new ReportDetailDataSource.DetailItem[0];
        }
        add(items, "Start", DateFormatter.shortDateAndTimeWithAt((int) w.startTime));
        add(items, Localized.get(R.string.common_duration), UnitHelper.timeWithHourFromSeconds(w.duration));
        if (w.endTime - w.startTime > w.duration) {
            add(items, Localized.get(R.string.common_elapsed_time), UnitHelper.timeWithHourFromSeconds(w.endTime - w.startTime));
        }
        float distance = ReportCore.distance(w);
        if ((w.type == 0 || w.type == 1) && distance > 0) {
            add(items, "Distance", UnitHelper.distanceWithShortUnitFromMeter(distance, 2));
            if (w.type == 0) {
                add(items, Localized.get(R.string.common_running_pace), UnitHelper.paceWithUnitFromSpeed(ReportCore.speed(w)));
            } else {
                add(items, "Average speed", UnitHelper.speedWithUnitFromMeterPerSecond(ReportCore.speed(w), 1));
            }
        }
        if (w.calories > 0) {
            add(items, "Calories", UnitHelper.calories(w.calories));
        }
        if (!ReportCore.heartRates(w).isEmpty()) {
            add(items, "Average heart rate", UnitHelper.heartRateWithUnit(ReportCore.averageHeartRate(w)));
            add(items, "Max heart rate", UnitHelper.heartRateWithUnit(ReportCore.maxHeartRate(w)));
        }
        return items.toArray(new ReportDetailDataSource.DetailItem[0]);
    }

    private static void add(List<ReportDetailDataSource.DetailItem> items, String name, String value) {
        ReportDetailDataSource.DetailItem item = new ReportDetailDataSource.DetailItem();
        item.name = name;
        item.value = value;
        item.info_title = "";
        item.info_content = "";
        items.add(item);
    }
}
