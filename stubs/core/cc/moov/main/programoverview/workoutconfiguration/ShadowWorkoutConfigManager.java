/*
 * Stands in for the native core's workout configuration (not part of the project). The blocks
 * offered are the ones the sport screens read back through applyConfig: a level chooser for the
 * 7-minute bodyweight workout (extra "level"), a treadmill toggle for coached and free runs (extra
 * "use_treadmill"), the lap length for swims; their values round-trip per workout type and program.
 * A workout's content counts as downloaded unless a test marks it missing (setting
 * "assets/<type>/<program>" to ASSET_DOWNLOAD_STATUS_NOT_STARTED); a download then runs to the end
 * on the next turn of the main looper, and a cancel or delete leaves it missing again. The
 * heart-rate bodyweight programs get their downloaded content's paths and plan (hrBodyweightContent).
 * Heart-rate tracking (type 5) offers a searchable workout name ("workout_name") and a link to a
 * "Workout options" page: level ("level"), target zone ("target_zone", the option's index) and a
 * map toggle ("show_map").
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
        if (type == 5) {
            long name = block(cppInstance, "name");
            NativeCore.set(config(cppInstance, "name") + "/placeholder", "Workout name");
            NativeCore.set(config(cppInstance, "name") + "/list", WORKOUT_NAMES);
            blocks.add(NativeCore.call(TextEntryWithSearchBarView.TextEntryWithSearchBarSource.class, "fromNativeCreateWithCppInstance", name));
            blocks.add(optionsLink(cppInstance));
        }
        return blocks.toArray(new WorkoutConfigManager.ConfigBlockDataSource[0]);
    }

    private static final String[] WORKOUT_NAMES = {"Badminton", "Basketball", "Boxing", "Dance", "Hiking", "Rowing",
            "Running", "Soccer", "Tennis", "Yoga"};

    /** The heart-rate tracking's "Workout options" link: its page holds the level, the target zone and the map toggle. */
    private static Object optionsLink(long cppInstance) {
        long link = block(cppInstance, "options");
        NativeCore.set(config(cppInstance, "options") + "/text", "Workout options");
        NativeCore.set(config(cppInstance, "options") + "/title", "Workout options");
        NativeCore.set(config(cppInstance, "zone") + "/options", new String[]{"Fat burn", "Cardio", "Peak"});
        NativeCore.set(config(cppInstance, "map") + "/text", "Show map");
        NativeCore.setValue(link, "blocks", new WorkoutConfigManager.ConfigBlockDataSource[]{
                (WorkoutConfigManager.ConfigBlockDataSource) NativeCore.call(LevelChooserView.LevelChooserDataSource.class,
                        "fromNativeCreateWithCppInstance", block(cppInstance, "level")),
                (WorkoutConfigManager.ConfigBlockDataSource) NativeCore.call(FlatListView.FlatListDataSource.class,
                        "fromNativeCreateWithCppInstance", block(cppInstance, "zone")),
                (WorkoutConfigManager.ConfigBlockDataSource) NativeCore.call(ToggleOptionView.ToggleOptionDataSource.class,
                        "fromNativeCreateWithCppInstance", block(cppInstance, "map"))});
        return NativeCore.call(LinkToConfigView.LinkToConfigSource.class, "fromNativeCreateWithCppInstance", link);
    }

    @Implementation
    protected static String nativeCustomTextInMainButton(long cppInstance) {
        return "";
    }

    private static String assets(long manager) {
        return "assets/" + NativeCore.value(manager, "type", 0) + "/" + NativeCore.value(manager, "program", 0);
    }

    @Implementation
    protected static int nativeGetAssetDownloadStatus(long cppInstance) {
        return NativeCore.setting(assets(cppInstance), WorkoutConfigManager.ASSET_DOWNLOAD_STATUS_COMPLETE);
    }

    @Implementation
    protected static void nativeDownloadAssets(long cppInstance) {
        final String key = assets(cppInstance);
        NativeCore.set(key, WorkoutConfigManager.ASSET_DOWNLOAD_STATUS_DOWNLOADING);
        NativeCore.post(() -> {
            if (NativeCore.setting(key, 0) == WorkoutConfigManager.ASSET_DOWNLOAD_STATUS_DOWNLOADING) {
                NativeCore.set(key, WorkoutConfigManager.ASSET_DOWNLOAD_STATUS_COMPLETE);
            }
        });
    }

    @Implementation
    protected static void nativeCancelDownloadAssets(long cppInstance) {
        NativeCore.set(assets(cppInstance), WorkoutConfigManager.ASSET_DOWNLOAD_STATUS_NOT_STARTED);
    }

    @Implementation
    protected static void nativeDeleteAssets(long cppInstance) {
        NativeCore.set(assets(cppInstance), WorkoutConfigManager.ASSET_DOWNLOAD_STATUS_NOT_STARTED);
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
        if (type == 4 && program != 0) {
            hrBodyweightContent(program, intentToBeStartedNext);
        }
        if (type == 5) {
            intentToBeStartedNext.putExtra("workout_name", (String) NativeCore.setting(config(cppInstance, "name") + "/text", ""));
            intentToBeStartedNext.putExtra("level", (int) NativeCore.setting(config(cppInstance, "level") + "/level", 1));
            intentToBeStartedNext.putExtra("target_zone", (int) NativeCore.setting(config(cppInstance, "zone") + "/index", 0));
            intentToBeStartedNext.putExtra("show_map", (boolean) NativeCore.setting(config(cppInstance, "map") + "/checked", false));
        }
        if (type == 0 && program != 5) {
            intentToBeStartedNext.putExtra("use_treadmill", (boolean) NativeCore.setting(config(cppInstance, "treadmill") + "/checked", false));
        }
    }

    /**
     * The downloaded content of a heart-rate bodyweight program, as the core unpacks it: the
     * workout JSON (2 sets of 1 round of 2 movements), four background tracks and the movement
     * videos (empty files: nothing decodes media here), and the plan's shape.
     */
    private static void hrBodyweightContent(int program, Intent intent) {
        java.io.File dir = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "workouts/4/" + program);
        java.io.File music = new java.io.File(dir, "music");
        java.io.File video = new java.io.File(dir, "video");
        music.mkdirs();
        video.mkdirs();
        try {
            java.nio.file.Files.write(new java.io.File(dir, "workout.json").toPath(),
                    "{\"movements\":[{\"name\":\"Squat\"},{\"name\":\"Push-up\"},{\"name\":\"Lunge\"},{\"name\":\"Plank\"}]}".getBytes("UTF-8"));
            for (int i = 1; i <= 4; i++) {
                new java.io.File(music, "track" + i + ".mp3").createNewFile();
                new java.io.File(video, "movement" + i + ".mp4").createNewFile();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        intent.putExtra("json_path", new java.io.File(dir, "workout.json").getPath());
        intent.putExtra("background_music_path", music.getPath());
        intent.putExtra("video_path", video.getPath());
        intent.putExtra("number_of_sets", 2);
        intent.putExtra("number_of_rounds_per_set", 1);
        intent.putExtra("number_of_movements_per_round", 2);
    }

    @Implements(WorkoutConfigManager.ConfigBlockDataSource.class)
    public static class ShadowConfigBlockDataSource {
    }
}
