/*
 * Stands in for the native core's generic live screen (not part of the project), the part of the
 * core's live workout (ShadowWorkoutManager) that lays out CommonLiveScreenActivity through its
 * LiveScreenDriver.Interface and keeps the blocks' data: a page with the heart-rate zone indicator,
 * a page with a table of the time spent in each zone, a page with the heart-rate graph and a web view
 * summing the workout up (its name or title, average and maximum heart rate), and the target zone
 * the plan names ("target_zone") on the indicator and below the pages. Once a second of the
 * phone's clock it samples the workout's heart rate (the monitor's, as a share of the user's
 * maximum heart rate), adds the seconds since the last sample to that zone's time (none while
 * paused) and pushes the new values to the screen and its blocks. A block's data goes to the
 * callback the block hands in (see the block shadows' nativeSetCallback).
 */
package cc.moov.main.livescreen;

import android.os.Handler;
import android.os.Looper;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.sharedlib.common.HeartRateCommon;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.common.WorkoutManager;
import cc.moov.stubs.core.NativeCore;

import java.util.ArrayList;
import java.util.List;

public final class LiveScreenCore {
    private static LiveScreenDriver.Interface sScreen;
    private static String sSession;
    private static final List<Float> sPercentages = new ArrayList<>();
    private static final List<Double> sTimes = new ArrayList<>();
    private static final float[] sSecondsInZone = new float[5];
    private static final List<Long> sBlocks = new ArrayList<>();
    private static Handler sHandler;

    private LiveScreenCore() {
    }

    /** The live screen hands in its driver interface: the core lays it out and keeps it up to date. */
    public static void attach(LiveScreenDriver.Interface screen) {
        sScreen = screen;
        sBlocks.clear();
        if (screen == null) {
            return;
        }
        screen.addPage();
        screen.addRow();
        screen.addBlock(block(HeartRateZoneIndicatorBlock.Driver.class));
        screen.addPage();
        screen.addRow();
        screen.addBlock(block(TableBlock.Driver.class));
        screen.addPage();
        screen.addRow();
        screen.addBlock(block(HeartRateGraphBlock.Driver.class));
        screen.addRow();
        screen.addBlock(block(WebViewBlock.Driver.class));
        screen.end();
        if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.removeCallbacksAndMessages(null);
        sHandler.post(LiveScreenCore::tick);
    }

    private static LiveScreenDriver.BlockDriver block(Class<?> driver) {
        long handle = NativeCore.newHandle("driver", driver.getName());
        sBlocks.add(handle);
        return (LiveScreenDriver.BlockDriver) NativeCore.call(driver, "fromNativeCreateWithCppInstance", handle);
    }

    private static Class<?> dataSource() {
        try {
            return Class.forName("cc.moov.main.livescreen.TableBlock$DataSource");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The workout plan the live screen handed in (its intent's extras). */
    private static android.os.Bundle plan() {
        return NativeCore.setting("workoutManager.plan", new android.os.Bundle());
    }

    /**
     * The target zone chosen for the workout ("target_zone": fat burn, cardio or peak, i.e. 60-70,
     * 70-80 or 80-90 % of the maximum heart rate); none (0, 0) when the plan names none.
     */
    private static float[] target() {
        int zone = plan().getInt("target_zone", -1);
        return zone < 0 ? new float[]{0f, 0f} : new float[]{0.6f + 0.1f * zone, 0.7f + 0.1f * zone};
    }

    private static float time() {
        return WorkoutManager.getInstance().getStateFloat("time");
    }

    private static void tick() {
        if (sScreen == null || !WorkoutManager.getInstance().isStarted()) {
            return;
        }
        if (!NativeCore.currentSessionId().equals(sSession)) {
            // a new workout (the screen hands its interface in before it starts one): no samples yet
            sSession = NativeCore.currentSessionId();
            sPercentages.clear();
            sTimes.clear();
            java.util.Arrays.fill(sSecondsInZone, 0f);
        }
        float t = time();
        double last = sTimes.isEmpty() ? 0 : sTimes.get(sTimes.size() - 1);
        if (sTimes.isEmpty() || t > last) {
            float percentage = WorkoutManager.getInstance().getStateFloat("heart_rate_percentage");
            if (!sTimes.isEmpty()) {
                sSecondsInZone[HeartRateCommon.zoneForHeartRatePercentageInt(percentage) - 1] += (float) (t - last);
            }
            sPercentages.add(percentage);
            sTimes.add((double) t);
        }
        float percentage = sPercentages.get(sPercentages.size() - 1);
        int heartRate = Math.round(WorkoutManager.getInstance().getStateFloat("heart_rate"));
        sScreen.setMainMetric(String.valueOf(heartRate), false);
        sScreen.setMainMetricUnit("BPM", false);
        sScreen.setMainMetricIcon("{{ic24:hrmstatus}}", true);
        sScreen.setMainMetricSecondaryText("ZONE " + HeartRateCommon.zoneForHeartRatePercentageInt(percentage), false);
        sScreen.setAlternativeMainMetric(UnitHelper.timeFromSeconds(t), false);
        sScreen.setAlternativeMainMetricUnit("TIME", false);
        sScreen.setBottomLeft(UnitHelper.timeFromSeconds(t), false);
        float[] target = target();
        sScreen.setBottomCenter(target[1] == 0 ? "" : percentage < target[0] ? "BELOW TARGET" : percentage > target[1] ? "ABOVE TARGET" : "IN TARGET", false);
        sScreen.setBottomRight(Math.round(100 * percentage) + "% MAX", false);
        for (long block : sBlocks) {
            push(block);
        }
        sHandler.postDelayed(LiveScreenCore::tick, 1000);
    }

    /** A block hands in its callback (the block shadows' nativeSetCallback): it gets its data at once. */
    static void setCallback(long block, Object callback) {
        NativeCore.setValue(block, "callback", callback);
        push(block);
    }

    private static void push(long block) {
        Object callback = NativeCore.value(block, "callback", null);
        if (callback == null || sPercentages.isEmpty()) {
            return;
        }
        float percentage = sPercentages.get(sPercentages.size() - 1);
        float total = 0;
        for (float s : sSecondsInZone) {
            total += s;
        }
        if (callback instanceof HeartRateZoneIndicatorBlock.Driver.Callback) {
            HeartRateZoneIndicatorBlock.Driver.Callback zone = (HeartRateZoneIndicatorBlock.Driver.Callback) callback;
            float[] target = target();
            zone.targetSetter(target[0], target[1]);
            zone.dataSetter(percentage);
            for (int z = 1; z <= 5; z++) {
                zone.timeInZoneSetter(z, sSecondsInZone[z - 1]);
            }
        } else if (callback instanceof TableBlock.Driver.Callback) {
            String[][] rows = new String[5][];
            String[] colors = new String[5];
            double[] progress = new double[5];
            for (int z = 5; z >= 1; z--) {
                float share = total > 0 ? sSecondsInZone[z - 1] / total : 0;
                rows[5 - z] = new String[]{"ZONE " + z, UnitHelper.timeFromSeconds(sSecondsInZone[z - 1]), Math.round(100 * share) + "%"};
                colors[5 - z] = HeartRateCommon.colorNameForZone(z);
                progress[5 - z] = share;
            }
            ((TableBlock.Driver.Callback) callback).titlesSetter(new String[]{"ZONE", "TIME", "SHARE"}, new double[]{2, 1, 1});
            long source = NativeCore.newHandle("rows", rows, "colors", colors, "progress", progress);
            NativeCore.call(callback, "dataSetter", NativeCore.call(dataSource(), "fromNativeCreateWithCppInstance", source));
        } else if (callback instanceof HeartRateGraphBlock.Driver.Callback) {
            float[] percentages = new float[sPercentages.size()];
            double[] times = new double[sTimes.size()];
            for (int i = 0; i < percentages.length; i++) {
                percentages[i] = sPercentages.get(i);
                times[i] = sTimes.get(i);
            }
            float[] target = target();
            ((HeartRateGraphBlock.Driver.Callback) callback).dataSetter(percentages, times, new float[0], new double[0],
                    target[0], target[1], 0, Math.max(times[times.length - 1], 60));
        } else if (callback instanceof WebViewBlock.Driver.Callback) {
            float sum = 0;
            float max = 0;
            for (float p : sPercentages) {
                sum += p;
                max = Math.max(max, p);
            }
            int maxHeartRate = AndroidBridge.nativeGetMaxHeartRate();
            WorkoutManager manager = WorkoutManager.getInstance();
            String name = plan().getString("workout_name", "");
            ((WebViewBlock.Driver.Callback) callback).htmlSetter("<div class=\"T3\">"
                    + (name.isEmpty() ? WorkoutInformation.titleForWorkoutType(manager.getWorkoutType(), manager.getProgram()) : name) + "</div>"
                    + "<div class=\"T1 secondary\">AVG HEART RATE</div><div class=\"T5\">" + Math.round(sum / sPercentages.size() * maxHeartRate) + "</div>"
                    + "<div class=\"T1 secondary\">MAX HEART RATE</div><div class=\"T5\">" + Math.round(max * maxHeartRate) + "</div>");
        }
    }
}
