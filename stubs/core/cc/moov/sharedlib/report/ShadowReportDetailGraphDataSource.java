/*
 * Stands in for the native core (not part of the project) behind ReportDetailGraphDataSource: the
 * detail graphs of the report's workout, from what it holds (see ReportCore). A workout that
 * recorded location fixes gets its pace (run) or speed (other sports), from fix to fix over the
 * workout time, and its elevation, over the distance along the fixes (ReportCore.track); one that
 * recorded heart rate gets it over the workout time. Each graph is a filled line in the workout's
 * colour over the range of its values (labelled at the top, middle and bottom), pace, speed and
 * heart rate with their average as a line. A workout without fixes or heart rate gets none.
 */
package cc.moov.sharedlib.report;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReportDetailGraphDataSource.class)
public class ShadowReportDetailGraphDataSource {
    @Implementation
    protected static ReportDetailGraphDataSource.Graph[] nativeGetDetailGraphs(long cppInstance) {
        NativeCore.Workout w = NativeCore.reportWorkout(cppInstance);
        List<ReportDetailGraphDataSource.Graph> graphs = new ArrayList<>();
        List<double[]> fixes = ReportCore.fixes(w);
        float[][] track = ReportCore.track(w);
        if (fixes.size() > 1) {
            float[] distance = new float[fixes.size()];
            float[] speed = new float[fixes.size()];
            float[] altitude = new float[fixes.size()];
            for (int i = 0; i < fixes.size(); i++) {
                altitude[i] = (float) fixes.get(i)[2];
                distance[i] = track[i][0];
                if (i > 0) {
                    float seconds = track[i][1] - track[i - 1][1];
                    speed[i] = seconds > 0 ? (track[i][0] - track[i - 1][0]) / seconds : 0;
                }
            }
            speed[0] = speed[1];
            String start = UnitHelper.distanceWithShortUnitFromMeter(0, 2);
            String end = UnitHelper.distanceWithShortUnitFromMeter(distance[distance.length - 1], 2);
            if (w.type == 0) {
                graphs.add(graph(w, Localized.get(R.string.common_running_pace), distance, speed, ReportCore.speed(w),
                        start, end, UnitHelper::paceWithUnitFromSpeed));
            } else {
                graphs.add(graph(w, Localized.get(R.string.app_report_cycling_splits_header_speed), distance, speed,
                        ReportCore.speed(w), start, end, v -> UnitHelper.speedWithUnitFromMeterPerSecond(v, 1)));
            }
            graphs.add(graph(w, "Elevation", distance, altitude, Float.NaN, start, end, UnitHelper::elevationWithShortUnitFromMeter));
        }
        List<float[]> samples = ReportCore.heartRates(w);
        if (samples.size() > 1) {
            float[] time = new float[samples.size()];
            float[] bpm = new float[samples.size()];
            for (int i = 0; i < time.length; i++) {
                time[i] = samples.get(i)[0];
                bpm[i] = samples.get(i)[1];
            }
            graphs.add(graph(w, Localized.get(R.string.common_heart_rate_title_case), time, bpm, ReportCore.averageHeartRate(w),
                    UnitHelper.timeFromSeconds(time[0]), UnitHelper.timeFromSeconds(time[time.length - 1]), UnitHelper::heartRateWithUnit));
        }
        return graphs.toArray(new ReportDetailGraphDataSource.Graph[0]);
    }

    /**
     * A filled line through the points over the range of y (from 0 when flat), closed along its
     * bottom, with the average as a line unless it is NaN; label names a value of y.
     */
    private static ReportDetailGraphDataSource.Graph graph(NativeCore.Workout w, String title, float[] x, float[] y, float average,
            String start, String end, Function<Float, String> label) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float v : y) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        min = min < max ? min : Math.min(0, max);
        ReportDetailGraphDataSource.Graph g = new ReportDetailGraphDataSource.Graph();
        g.title = title;
        g.left_legend_text = start;
        g.right_legend_text = end;
        g.upper_legend_text = label.apply(max);
        g.middle_legend_text = label.apply((min + max) / 2);
        g.lower_legend_text = label.apply(min);
        g.overlay_text = "";
        g.min_x = x[0];
        g.max_x = x[x.length - 1];
        ReportDetailGraphDataSource.GraphData line = data(ReportDetailGraphDataSource.LINE, min, max);
        line.points_x = new float[x.length + 2];
        line.points_y = new float[x.length + 2];
        line.points_x[0] = x[0];
        line.points_y[0] = min;
        for (int i = 0; i < x.length; i++) {
            line.points_x[i + 1] = x[i];
            line.points_y[i + 1] = y[i];
        }
        line.points_x[x.length + 1] = x[x.length - 1];
        line.points_y[x.length + 1] = min;
        List<ReportDetailGraphDataSource.GraphDefinition> defs = new ArrayList<>();
        defs.add(definition(line, ReportCore.color(w) + " 27", ReportCore.color(w)));
        if (!Float.isNaN(average) && max > min) {
            ReportDetailGraphDataSource.GraphData avg = data(ReportDetailGraphDataSource.AVERAGE, min, max);
            avg.y = average;
            defs.add(definition(avg, "", "white 53"));
        }
        g.graph_data = defs.toArray(new ReportDetailGraphDataSource.GraphDefinition[0]);
        return g;
    }

    private static ReportDetailGraphDataSource.GraphData data(int type, float min, float max) {
        ReportDetailGraphDataSource.GraphData d = new ReportDetailGraphDataSource.GraphData();
        d.type = type;
        d.points_x = new float[0];
        d.points_y = new float[0];
        d.min_y = min;
        d.max_y = max;
        return d;
    }

    private static ReportDetailGraphDataSource.GraphDefinition definition(ReportDetailGraphDataSource.GraphData data, String fill, String line) {
        ReportDetailGraphDataSource.GraphDefinition def = new ReportDetailGraphDataSource.GraphDefinition();
        def.data = data;
        def.style = new ReportDetailGraphDataSource.GraphStyle();
        def.style.fill_color_style = fill;
        def.style.line_color_style = line;
        return def;
    }
}
