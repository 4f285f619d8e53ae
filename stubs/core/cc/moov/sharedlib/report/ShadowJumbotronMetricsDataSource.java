/*
 * Stands in for the native core (not part of the project) behind JumbotronMetricsDataSource: the
 * figures a report's header shows for the workout (see ReportCore): its active duration; for a run
 * or a ride with a distance, the distance and the pace (run) or speed (ride); the average heart
 * rate when one was recorded; the calories when there are some.
 */
package cc.moov.sharedlib.report;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JumbotronMetricsDataSource.class)
public class ShadowJumbotronMetricsDataSource {
    @Implementation
    protected static JumbotronMetricsDataSource.BlockData[] nativeGetMetrics(WorkoutModel workout) {
        List<JumbotronMetricsDataSource.BlockData> blocks = new ArrayList<>();
        NativeCore.Workout w = NativeCore.workout(workout.getInstance());
        if (w == null) {
            return new JumbotronMetricsDataSource.BlockData[0];
        }
        add(blocks, Localized.get(R.string.common_duration), UnitHelper.timeWithHourFromSeconds(w.duration));
        float distance = ReportCore.distance(w);
        if ((w.type == 0 || w.type == 1) && distance > 0) {
            add(blocks, UnitHelper.distanceUnit(), UnitHelper.distanceFromMeter(distance, 2));
            if (w.type == 0) {
                add(blocks, UnitHelper.paceUnit(), UnitHelper.paceFromSpeed(ReportCore.speed(w), false));
            } else {
                add(blocks, UnitHelper.speedUnit(), UnitHelper.speedFromMeterPerSecond(ReportCore.speed(w), 1));
            }
        }
        if (!ReportCore.heartRates(w).isEmpty()) {
            add(blocks, UnitHelper.heartRateUnit(), String.format("%.0f", ReportCore.averageHeartRate(w)));
        }
        if (w.calories > 0) {
            add(blocks, UnitHelper.caloriesUnit(), String.format("%.0f", w.calories));
        }
        return blocks.toArray(new JumbotronMetricsDataSource.BlockData[0]);
    }

    private static void add(List<JumbotronMetricsDataSource.BlockData> blocks, String title, String value) {
        JumbotronMetricsDataSource.BlockData b = new JumbotronMetricsDataSource.BlockData();
        b.title = title;
        b.value = value;
        blocks.add(b);
    }
}
