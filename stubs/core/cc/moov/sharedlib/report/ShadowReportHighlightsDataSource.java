/*
 * Stands in for the native core (not part of the project) behind ReportHighlightsDataSource: the
 * highlight blocks of the report's workout (see ReportCore), read at each call so they follow a
 * distance the user sets. First the Jumbotron (the header with the workout's figures and its photo
 * button); for a run with a distance, its distance and pace with the active duration; when the
 * heart rate was recorded, its average and maximum, and the time in each zone.
 */
package cc.moov.sharedlib.report;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReportHighlightsDataSource.class)
public class ShadowReportHighlightsDataSource {
    @Implementation
    protected static ReportHighlightsDataSource.HighlightBlock[] nativeGetHighlights(long cppInstance) {
        NativeCore.Workout w = NativeCore.reportWorkout(cppInstance);
        if (w == null) {
            return new ReportHighlightsDataSource.HighlightBlock[0];
        }
        List<ReportHighlightsDataSource.HighlightBlock> blocks = new ArrayList<>();
        blocks.add(block(new ReportHighlightsDataSource.Jumbotron(), w, ""));
        float distance = ReportCore.distance(w);
        if (w.type == 0 && distance > 0) {
            ReportHighlightsDataSource.LeftRightMetric run = block(new ReportHighlightsDataSource.LeftRightMetric(), w,
                    Localized.get(R.string.common_running_pace));
            run.left_metric = UnitHelper.distanceFromMeter(distance, 2);
            run.left_metric_subtitle = UnitHelper.distanceUnit();
            run.right_metric = UnitHelper.paceFromSpeed(ReportCore.speed(w), false);
            run.right_metric_subtitle = UnitHelper.paceUnit();
            run.metric_list = new ReportHighlightsDataSource.MetricBlock[]{
                    metric(Localized.get(R.string.common_duration), UnitHelper.timeWithHourFromSeconds(w.duration))};
            blocks.add(run);
        }
        if (!ReportCore.heartRates(w).isEmpty()) {
            ReportHighlightsDataSource.LeftRightMetric hr = block(new ReportHighlightsDataSource.LeftRightMetric(), w,
                    Localized.get(R.string.common_heart_rate_title_case));
            hr.left_metric = String.format("%.0f", ReportCore.averageHeartRate(w));
            hr.left_metric_subtitle = "AVG " + UnitHelper.heartRateUnit();
            hr.right_metric = String.format("%.0f", ReportCore.maxHeartRate(w));
            hr.right_metric_subtitle = "MAX " + UnitHelper.heartRateUnit();
            blocks.add(hr);
            ReportHighlightsDataSource.HrZoneGraph zones = block(new ReportHighlightsDataSource.HrZoneGraph(), w,
                    Localized.get(R.string.common_heart_rate_title_case));
            zones.times = ReportCore.zoneTimes(w);
            blocks.add(zones);
        }
        return blocks.toArray(new ReportHighlightsDataSource.HighlightBlock[0]);
    }

    private static <T extends ReportHighlightsDataSource.HighlightBlock> T block(T block, NativeCore.Workout w, String title) {
        block.title = title;
        block.color = ReportCore.color(w);
        block.metric_list = new ReportHighlightsDataSource.MetricBlock[0];
        block.default_show_key = "";
        block.info_desc = "";
        return block;
    }

    private static ReportHighlightsDataSource.MetricBlock metric(String title, String value) {
        ReportHighlightsDataSource.MetricBlock m = new ReportHighlightsDataSource.MetricBlock();
        m.title = title;
        m.value = value;
        return m;
    }
}
