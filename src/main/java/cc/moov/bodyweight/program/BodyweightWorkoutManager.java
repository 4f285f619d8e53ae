/*
 * A process-wide manager that runs one bodyweight workout. startWorkout creates and starts the
 * native workout, subscribes to state changes and records the session id. When the state reaches
 * 8, it stops the workout on the main thread, records whether the report succeeded and calls the
 * finish callback. destroy calls onFinish on each preserved object, then frees the workout and
 * drops the subscription.
 */
package cc.moov.bodyweight.program;

import android.os.Handler;
import android.os.Looper;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent;

import java.util.Collection;
import java.util.HashMap;

public class BodyweightWorkoutManager {
    /**
     * Created lazily by getInstance and cleared by destroy.
     */
    private static BodyweightWorkoutManager sInstance;

    private BodyweightWorkout mWorkout;
    /**
     * This value is also passed to BodyweightWorkout.start as its programType argument.
     */
    private int mLevel;
    private boolean mWorkoutStarted = false;
    private boolean mWorkoutFinished = false;
    private String mSessionId;
    /**
     * Set from isGood after stop, so it stays false until the workout finishes.
     */
    private boolean mGenerateReportSuccess = false;

    private OnFinishCallback mCallback;
    /**
     * Keyed objects kept until destroy, which calls onFinish on each one before dropping them.
     */
    private HashMap<String, OnFinishCallback> mWorkoutObjectStore;

    private BodyweightWorkoutStateChangedEvent.Handler mWorkoutStateChangedHandler;

    public static BodyweightWorkoutManager getInstance() {
        if (sInstance == null) {
            sInstance = new BodyweightWorkoutManager();
        }
        return sInstance;
    }

    public void startWorkout(int level, float warmup) {
        mLevel = level;

        // Each call creates a new native workout and replaces the reference held in mWorkout.
        mWorkout = BodyweightWorkout.create();
        mWorkout.start(mLevel, warmup);

        mWorkoutStarted = true;

        // When the workout reaches its end state, stop it and record the result
        mWorkoutStateChangedHandler = new BodyweightWorkoutStateChangedEvent.Handler() {
            @Override
            public void onEvent(BodyweightWorkoutStateChangedEvent.Parameter p) {
                if (p.current_state == 8) {
                    // Posting to the main looper with a 10 ms delay means stop, isGood and the
                    // callback run on the main thread rather than on the thread that delivered the
                    // event.
                    new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // If destroy runs before this delayed task, mWorkout is null and
                                // the task does nothing.
                                if (mWorkout != null) {
                                    mWorkout.stop();

                                    // isGood is read only after stop.
                                    mGenerateReportSuccess = mWorkout.isGood();

                                    mWorkoutFinished = true;
                                    if (mCallback != null) {
                                        mCallback.onFinish();
                                    }
                                }
                            }
                        }, 10);
                }
            }
        };

        // The handler is registered only after start has been called.
        BodyweightWorkoutStateChangedEvent.registerHandler(mWorkoutStateChangedHandler);

        // Record session id
        mSessionId = AndroidBridge.getCurrentSessionId();
    }

    public BodyweightWorkout getWorkout() {
        return mWorkout;
    }

    public boolean isWorkoutStarted() {
        return mWorkoutStarted;
    }

    public boolean isWorkoutFinished() {
        return mWorkoutFinished;
    }

    public boolean isGenerateReportSuccess() {
        return mGenerateReportSuccess;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        mCallback = callback;
    }

    public void destroy() {
        // Clearing the singleton first means the next getInstance builds a fresh manager, while
        // this object finishes its own cleanup.
        sInstance = null;

        // Notify and drop all objects preserved for the workout lifetime
        if (mWorkoutObjectStore != null) {
            Collection<OnFinishCallback> c = mWorkoutObjectStore.values();
            for (OnFinishCallback o : c) {
                // Each preserved object gets onFinish before the store is emptied, even if the
                // workout never reached its end state.
                o.onFinish();
            }
            mWorkoutObjectStore.clear();
            mWorkoutObjectStore = null;
        }

        if (mWorkout != null) {
            mWorkout.destroy();
            mWorkout = null;
        }

        // Unregistering stops further state events from reaching this manager.
        if (mWorkoutStateChangedHandler != null) {
            BodyweightWorkoutStateChangedEvent.unregisterHandler(mWorkoutStateChangedHandler);
            mWorkoutStateChangedHandler = null;
        }
    }

    /**
     * The store is created on first use. A duplicate key replaces the earlier object, and that
     * earlier object then gets no onFinish call from destroy.
     */
    public void preserveObjectInWorkoutLifetime(String key, OnFinishCallback object) {
        if (mWorkoutObjectStore == null) {
            mWorkoutObjectStore = new HashMap<String, OnFinishCallback>();
        }
        mWorkoutObjectStore.put(key, object);
    }

    public OnFinishCallback getPreservedObject(String key) {
        // Returns null when nothing was ever preserved, after destroy, or when the key is absent.
        return mWorkoutObjectStore == null ? null : mWorkoutObjectStore.get(key);
    }

    public interface OnFinishCallback {
        void onFinish();
    }
}
