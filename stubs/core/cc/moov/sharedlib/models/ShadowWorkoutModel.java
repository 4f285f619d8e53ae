/*
 * Stands in for the native core's workout store (not part of the project): a handle is a
 * workout saved in NativeCore (by a live screen, a sync or a test); its values read back as set,
 * listing is newest first, destroy deletes it, release keeps it.
 */
package cc.moov.sharedlib.models;

import cc.moov.stubs.core.NativeCore;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WorkoutModel.class)
public class ShadowWorkoutModel {
    @Implementation
    protected String nativeGetSessionId(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? "" : w.sessionId;
    }

    @Implementation
    protected long nativeGetUserId(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? 0 : w.userId;
    }

    @Implementation
    protected String nativeGetTitle(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? "" : w.title;
    }

    @Implementation
    protected int nativeGetWorkoutType(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? 0 : w.type;
    }

    @Implementation
    protected int nativeGetProgram(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? 0 : w.program;
    }

    @Implementation
    protected float nativeGetCalories(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? 0 : w.calories;
    }

    @Implementation
    protected String nativeGetLocationText(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? "" : (String) w.extra.getOrDefault("locationText", "");
    }

    @Implementation
    protected long nativeGetStartTime(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? 0 : w.startTime;
    }

    @Implementation
    protected long nativeGetEndTime(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? 0 : w.endTime;
    }

    @Implementation
    protected long nativeGetDuration(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? 0 : w.duration;
    }

    @Implementation
    protected float nativeGetMagnitude(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? 0 : w.magnitude;
    }

    @Implementation
    protected String nativeGetSummary(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? "" : (String) w.extra.getOrDefault("summary", "");
    }

    @Implementation
    protected String nativeGetHighlightText(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? "" : (String) w.extra.getOrDefault("highlightText", "");
    }

    @Implementation
    protected long nativeGetCreatedAt(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? 0 : w.createdAt;
    }

    @Implementation
    protected long nativeGetUpdatedAt(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? 0 : w.updatedAt;
    }

    @Implementation
    protected void nativeSetCalories(long c_instance, float calories) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        if (w != null) w.calories = calories;
    }

    @Implementation
    protected void nativeSetMagnitude(long c_instance, float magnitude) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        if (w != null) w.magnitude = magnitude;
    }

    @Implementation
    protected void nativeSetDuration(long c_instance, long duration) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        if (w != null) w.duration = duration;
    }

    @Implementation
    protected void nativeSave(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        if (w != null) w.updatedAt = NativeCore.now();
    }

    @Implementation
    protected void nativeDestroy(long c_instance) {
        NativeCore.deleteWorkout(c_instance);
    }

    @Implementation
    protected boolean nativeHasWorkoutPhoto(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? false : w.photoPath != null;
    }

    @Implementation
    protected String nativeGetWorkoutPhotoPath(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        return w == null ? "" : w.photoPath == null ? "" : w.photoPath;
    }

    @Implementation
    protected void nativeUpdateWorkoutPhoto(long c_instance, byte[] data, int length) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        if (w == null) return;
        try {
            File file = File.createTempFile("workout-photo-" + c_instance + "-", ".jpg");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data, 0, length);
            }
            w.photoPath = file.getPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        NativeCore.workoutChanged(c_instance);   // the core tells the app the workout changed
    }

    @Implementation
    protected void nativeDeleteWorkoutPhoto(long c_instance) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        if (w != null) {
            w.photoPath = null;
            NativeCore.workoutChanged(c_instance);
        }
    }

    @Implementation
    protected void nativeSetNeedsUploadWorkout(long c_instance, boolean needsUpload) {
        NativeCore.Workout w = NativeCore.workout(c_instance);
        if (w != null) w.needsUpload = needsUpload;
    }

    @Implementation
    protected static long nativeGetBySessionId(String sessionId) {
        NativeCore.Workout w = NativeCore.bySessionId(sessionId);
        return w == null ? 0 : w.handle;
    }

    @Implementation
    protected static long[] nativeListByUserId(long userId, int limit) {
        return NativeCore.handles(NativeCore.workouts(userId, Long.MIN_VALUE, Long.MAX_VALUE, limit));
    }

    @Implementation
    protected static long[] nativeListBetweenTimeByUserId(long userId, long begin, long end, int limit) {
        return NativeCore.handles(NativeCore.workouts(userId, begin, end, limit));
    }

    @Implementation
    protected static long nativeGetLastWorkout(int workoutType, int program) {
        for (NativeCore.Workout w : NativeCore.workouts(NativeCore.userId)) {
            if (w.type == workoutType && w.program == program) return w.handle;
        }
        return 0;
    }
}
