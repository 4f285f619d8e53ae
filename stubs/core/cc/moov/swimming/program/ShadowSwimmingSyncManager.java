/*
 * Stands in for the native core's sync of an offline (swimming or heart rate) session (not part of
 * the project). An instance keeps the holder's devices, the use case and the workout name (on its
 * handle in NativeCore). Reading the offline data reads each sensor's session over its link, a
 * block per half second of the phone's clock (one block per started 5 minutes recorded), telling
 * the progress listener the share read and the seconds left. A device whose link drops fails the
 * read (disconnected); a release (the user stopped syncing) ends it. Once all is read, the session
 * is saved as a workout (swimming: type 2 with the laps the sensor recorded; heart rate: type 5,
 * program 0, with the heart rate the monitor recorded) from its start until now, which becomes the
 * current session; the sensors' copies are erased (tracking resumes on the chosen daily tracker).
 * A swim in which no lap was recognized gives no workout (ok stays null). The answer comes on the
 * main looper.
 */
package cc.moov.swimming.program;

import android.os.Handler;
import android.os.Looper;

import cc.moov.androidbridge.ShadowBleBridge;
import cc.moov.androidbridge.ShadowDatDeviceManagerBridge;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.SimulatedSensor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(SwimmingSyncManager.class)
public class ShadowSwimmingSyncManager {
    private static final long BLOCK_MS = 500;

    @Implementation
    protected static long nativeCreateInstance(SwimmingDeviceManagerHolder managerHolder, int deviceCentralId, String syncDataLocation) {
        // the app hands its use case and the workout name (SwimmingSyncingActivity)
        return NativeCore.newHandle("devices", managerHolder == null ? new int[0] : managerHolder.getDeviceCentralIds(),
                "useCase", deviceCentralId, "name", syncDataLocation == null ? "" : syncDataLocation);
    }

    @Implementation
    protected static void nativeRelease(long cppInstance) {
        NativeCore.setValue(cppInstance, "released", true);
    }

    @Implementation
    protected static void nativeSetSyncProgressListener(long cppInstance, SwimmingSyncManager.ProgressListener listener) {
        NativeCore.setValue(cppInstance, "listener", listener);
    }

    @Implementation
    protected static Promise nativeReadOfflineData(long cppInstance) {
        Promise<Result<WorkoutModel, Integer>> promise = NativeCore.make(Promise.class);
        int blocks = 0;
        for (int id : NativeCore.value(cppInstance, "devices", new int[0])) {
            SimulatedSensor s = SimulatedSensor.withCentralId(id);
            if (s != null && s.recordingSince != 0) {
                blocks += 1 + (int) Math.max(0, NativeCore.now() - s.recordingSince) / 300;
            }
        }
        read(cppInstance, promise, 0, blocks);
        return promise;
    }

    private static void read(final long cppInstance, final Promise<Result<WorkoutModel, Integer>> promise, final int done, final int blocks) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (NativeCore.value(cppInstance, "released", false)) {
                return;
            }
            Result<WorkoutModel, Integer> result = new Result<>();
            for (int id : NativeCore.value(cppInstance, "devices", new int[0])) {
                ShadowBleBridge.Device d = ShadowBleBridge.device(id);
                if (d == null || !d.ready) {
                    result.error = OfflineFailType.OFFLINE_DATA_FAILED_TYPE_DISCONNECTED;
                    NativeCore.call(promise, "onResolved", result);
                    return;
                }
            }
            SwimmingSyncManager.ProgressListener listener = NativeCore.value(cppInstance, "listener", null);
            if (done < blocks) {
                if (listener != null) {
                    listener.onProgress((float) (done + 1) / blocks, (blocks - done - 1) * BLOCK_MS / 1000f);
                }
                read(cppInstance, promise, done + 1, blocks);
                return;
            }
            NativeCore.Workout w = save(cppInstance);
            if (w != null) {
                result.ok = (WorkoutModel) NativeCore.workoutModel(w.handle);
            }
            NativeCore.call(promise, "onResolved", result);
        }, BLOCK_MS);
    }

    /** Saves the sessions read from the sensors as one workout and erases them; null if none is recognized. */
    private static NativeCore.Workout save(long cppInstance) {
        int useCase = NativeCore.value(cppInstance, "useCase", 1);
        long since = 0;
        List<float[]> laps = new ArrayList<>();
        List<float[]> heartRates = new ArrayList<>();
        String name = NativeCore.value(cppInstance, "name", "");
        for (int id : NativeCore.value(cppInstance, "devices", new int[0])) {
            SimulatedSensor s = SimulatedSensor.withCentralId(id);
            if (s != null && s.recordingSince != 0) {
                since = since == 0 ? s.recordingSince : Math.min(since, s.recordingSince);
                laps.addAll(s.laps);
                heartRates.addAll(s.heartRates);
                name = name.isEmpty() ? s.recordingName : name;
                s.eraseRecording();
                ShadowDatDeviceManagerBridge.offlineSession(id, false);
            }
        }
        if (since == 0 || (useCase == 1 && laps.isEmpty())) {
            return null;
        }
        NativeCore.Workout w = NativeCore.startWorkout(useCase == 1 ? 2 : 5, 0);
        w.startTime = since;
        w.title = name;
        if (useCase == 1) {
            w.extra.put("laps", laps);
        } else {
            w.extra.put("heartRates", heartRates);
        }
        return NativeCore.finishWorkout();
    }
}
