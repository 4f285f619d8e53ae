/*
 * Owns a native report object built from a workout JSON string and hands out per-sport report
 * builders that wrap native sub-objects. The native object is held as a raw address in
 * mCppInstance, where 0 means none or already freed. Each sport getter asks native code once and
 * caches the builder it gets back. The update methods drop the matching cached builder before
 * changing native data, so the next getter call builds a fresh one. release frees the builders
 * before the native object, and finalize calls it as a fallback.
 */
package cc.moov.sharedlib.report;

import cc.moov.bodyweight.program.BodyweightReportDataBuilder;
import cc.moov.boxing.ui.report.BoxingReportDataBuilder;
import cc.moov.cycling.ui.report.CyclingReportDataBuilder;
import cc.moov.running.ui.report.RunningReportDataBuilder;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.swimming.ui.report.SwimmingReportDataBuilder;

public class ReportDataSource {
    // Fields
    //

    private WorkoutModel mWorkout;
    /**
     * Address of the native report object, 0 after release; the static detail, graph and
     * highlights data sources read it through getCppInstance.
     */
    private long mCppInstance;

    /**
     * Builders are null until their getter gets a non-zero native object, and are set back to null
     * by release or by an update that makes them stale.
     */
    private RunningReportDataBuilder mRunningReportDataBuilder;
    private CyclingReportDataBuilder mCyclingReportDataBuilder;
    private SwimmingReportDataBuilder mSwimmingReportDataBuilder;
    private BodyweightReportDataBuilder mBodyweightReportDataBuilder;
    private BoxingReportDataBuilder mBoxingReportDataBuilder;


    // Construction
    //

    public ReportDataSource(String json) {
        mCppInstance = nativeCreateCppInstance(json);
        // Needs the handle from the line above; the workout is fetched once here and kept in
        // mWorkout until release.
        mWorkout = nativeGetWorkout(mCppInstance);
    }

    /**
     * Each builder is released before the native object it came from, and every field is cleared
     * afterwards, so a second call, such as the one from finalize, skips what is already freed.
     */
    public void release() {
        if (mRunningReportDataBuilder != null) {
            mRunningReportDataBuilder.release();
            mRunningReportDataBuilder = null;
        }

        if (mCyclingReportDataBuilder != null) {
            mCyclingReportDataBuilder.release();
            mCyclingReportDataBuilder = null;
        }

        if (mSwimmingReportDataBuilder != null) {
            mSwimmingReportDataBuilder.release();
            mSwimmingReportDataBuilder = null;
        }

        if (mBodyweightReportDataBuilder != null) {
            mBodyweightReportDataBuilder.release();
            mBodyweightReportDataBuilder = null;
        }

        if (mBoxingReportDataBuilder != null) {
            mBoxingReportDataBuilder.release();
            mBoxingReportDataBuilder = null;
        }

        // The zero check keeps the native object from being destroyed twice.
        if (mCppInstance != 0) {
            nativeDestroyCppInstance(mCppInstance);
            mCppInstance = 0;
        }

        mWorkout = null;
    }

    /**
     * Returns 0 once release has run, so callers passing it to native code must use the data
     * source before releasing it.
     */
    public long getCppInstance() {
        return mCppInstance;
    }

    /**
     * Native code alone decides the answer; nothing in this class calls it before handing out
     * data.
     */
    public boolean isGood() {
        return nativeIsGood(mCppInstance);
    }

    /**
     * Cleanup for an object collected without an explicit release; release skips anything already
     * freed.
     */
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * First call asks native code; if it returns 0 the field stays null, this returns null, and
     * the next call asks native code again. The other sport getters work the same way.
     */
    public RunningReportDataBuilder getRunningReportData() {
        if (mRunningReportDataBuilder == null) {
            long runningReportDataInstance = nativeGetRunningReportData(mCppInstance);
            if (runningReportDataInstance != 0)
                mRunningReportDataBuilder = new RunningReportDataBuilder(runningReportDataInstance);
        }

        return mRunningReportDataBuilder;
    }

    public CyclingReportDataBuilder getCyclingReportData() {
        if (mCyclingReportDataBuilder == null) {
            long cyclingReportDataInstance = nativeGetCyclingReportData(mCppInstance);
            if (cyclingReportDataInstance != 0)
                mCyclingReportDataBuilder = new CyclingReportDataBuilder(cyclingReportDataInstance);
        }

        return mCyclingReportDataBuilder;
    }

    public SwimmingReportDataBuilder getSwimmingReportData() {
        if (mSwimmingReportDataBuilder == null) {
            long swimmingReportDataInstance = nativeGetSwimmingReportData(mCppInstance);
            if (swimmingReportDataInstance != 0)
                mSwimmingReportDataBuilder = new SwimmingReportDataBuilder(swimmingReportDataInstance);
        }

        return mSwimmingReportDataBuilder;
    }

    public BodyweightReportDataBuilder getBodyweightReportData() {
        if (mBodyweightReportDataBuilder == null) {
            long bodyweightReportDataInstance = nativeGetBodyweightReportData(mCppInstance);
            // Unlike the other sports, the bodyweight builder comes from a static factory instead
            // of a constructor.
            if (bodyweightReportDataInstance != 0)
                mBodyweightReportDataBuilder = BodyweightReportDataBuilder.getInstance(bodyweightReportDataInstance);
        }

        return mBodyweightReportDataBuilder;
    }

    public BoxingReportDataBuilder getBoxingReportData() {
        if (mBoxingReportDataBuilder == null) {
            long boxingReportDataInstance = nativeGetBoxingReportData(mCppInstance);
            if (boxingReportDataInstance != 0)
                mBoxingReportDataBuilder = new BoxingReportDataBuilder(boxingReportDataInstance);
        }

        return mBoxingReportDataBuilder;
    }

    public WorkoutModel getWorkout()
    {
        return mWorkout;
    }

    /**
     * The cached swimming builder is dropped before the native lap change, so the next
     * getSwimmingReportData call rebuilds it from the updated data.
     */
    public void updateSwimLapLength(int lapIndex, int value) {
        if (mSwimmingReportDataBuilder != null) {
            mSwimmingReportDataBuilder.release();
            mSwimmingReportDataBuilder = null;  // Release and discard the associated swimming report builder
        }
        nativeUpdateSwimLapLength(mCppInstance, lapIndex, value);
    }

    /**
     * Same pattern as updateSwimLapLength: the cached running builder is dropped so the next
     * getRunningReportData reflects the new distance.
     */
    public void updateRunningUserSetDistance(float distance) {
        if (mRunningReportDataBuilder != null) {
            mRunningReportDataBuilder.release();
            mRunningReportDataBuilder = null;  // Release and discard the associated running report builder
        }
        nativeUpdateRunningUserSetDistance(mCppInstance, distance);
    }

    // Native
    //

    private native static long nativeCreateCppInstance(String json);
    private native static void nativeDestroyCppInstance(long cppInstance);

    private native static boolean nativeIsGood(long cppInstance);
    private native static long nativeGetRunningReportData(long cppInstance);
    private native static long nativeGetCyclingReportData(long cppInstance);
    private native static long nativeGetSwimmingReportData(long cppInstance);
    private native static long nativeGetBodyweightReportData(long cppInstance);
    private native static long nativeGetBoxingReportData(long cppInstance);
    private native void nativeUpdateSwimLapLength(long cppInstance, int lapIndex, int value);
    private native void nativeUpdateRunningUserSetDistance(long cppInstance, float distance);
    private native static WorkoutModel nativeGetWorkout(long cppInstance);
}
