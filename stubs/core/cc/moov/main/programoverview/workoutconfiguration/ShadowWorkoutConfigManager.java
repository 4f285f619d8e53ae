/*
 * Stands in for the native core's workout configuration (not part of the project). The blocks
 * offered are the ones the sport screens read back through applyConfig: a level chooser for the
 * 7-minute bodyweight workout (extra "level"), a treadmill toggle for coached and free runs (extra
 * "use_treadmill"), the lap length for swims; their values round-trip per workout type and program.
 * The stand-in has no downloadable content: every workout's assets count as downloaded.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Intent;
import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WorkoutConfigManager.class)
public class ShadowWorkoutConfigManager {
    private static String config(long manager, String name) {
        return "config/" + NativeCore.value(manager, "type", 0) + "/" + NativeCore.value(manager, "program", 0) + "/" + name;
    }

    private static long block(long manager, String name) {
        return NativeCore.newHandle("key", config(manager, name));
    }

    @Implementation
    protected static long nativeCreateCppInstance(int activityType, int workoutProgram) {
        return NativeCore.newHandle("type", activityType, "program", workoutProgram);
    }

    @Implementation
    protected static WorkoutConfigManager.ConfigBlockDataSource[] nativeGetConfigBlocks(long cppInstance) {
        int type = NativeCore.value(cppInstance, "type", 0);
        int program = NativeCore.value(cppInstance, "program", 0);
        List<Object> blocks = new ArrayList<>();
        if (type == 4 && program == 0) {
            blocks.add(NativeCore.call(LevelChooserView.LevelChooserDataSource.class, "fromNativeCreateWithCppInstance",
                    block(cppInstance, "level")));
        }
        if (type == 0 && program != 5) {
            long toggle = block(cppInstance, "treadmill");
            NativeCore.set(config(cppInstance, "treadmill") + "/text", "Treadmill");
            blocks.add(NativeCore.call(ToggleOptionView.ToggleOptionDataSource.class, "fromNativeCreateWithCppInstance", toggle));
        }
        if (type == 2) {
            blocks.add(NativeCore.call(LapPickerView.LapPickerDataSource.class, "fromNativeCreateWithCppInstance",
                    block(cppInstance, "lap")));
        }
        return blocks.toArray(new WorkoutConfigManager.ConfigBlockDataSource[0]);
    }

    @Implementation
    protected static String nativeCustomTextInMainButton(long cppInstance) {
        return "";
    }

    @Implementation
    protected static int nativeGetAssetDownloadStatus(long cppInstance) {
        return WorkoutConfigManager.ASSET_DOWNLOAD_STATUS_COMPLETE;
    }

    @Implementation
    protected static String nativeGetDownloadAssetPath(long cppInstance, int activityType, int program) {
        return "";
    }

    @Implementation
    protected static String nativeGetDownloadProgressDescription(long cppInstance) {
        return "";
    }

    @Implementation
    protected static void nativeApplyConfig(long cppInstance, Intent intentToBeStartedNext) {
        int type = NativeCore.value(cppInstance, "type", 0);
        int program = NativeCore.value(cppInstance, "program", 0);
        if (type == 4 && program == 0) {
            intentToBeStartedNext.putExtra("level", (int) NativeCore.setting(config(cppInstance, "level") + "/level", 1));
        }
        if (type == 0 && program != 5) {
            intentToBeStartedNext.putExtra("use_treadmill", (boolean) NativeCore.setting(config(cppInstance, "treadmill") + "/checked", false));
        }
    }

    @Implements(WorkoutConfigManager.ConfigBlockDataSource.class)
    public static class ShadowConfigBlockDataSource {
    }
}
