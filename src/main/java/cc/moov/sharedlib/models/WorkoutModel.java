/*
 * Wraps a workout record held in native code behind a long handle, c_instance, and forwards every
 * read, write, save, photo and sync call to a native method along with that handle. No workout
 * data is cached in Java, so each getter asks native code again and each setter writes straight
 * through. Static lookups turn handles returned by native queries into wrappers. For single
 * lookups a zero handle becomes null instead of a wrapper. SwimmingWorkoutLocalCache and
 * SwimmingWorkoutSpecificData keep a reference to a WorkoutModel and pass its handle from
 * getInstance to their own native methods. When the wrapper is finalized, its handle is passed to
 * release.
 */
package cc.moov.sharedlib.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class WorkoutModel
{
    /**
     * Protected, so code outside this package and its subclasses gets wrappers only from the
     * static lookups. The wrapper keeps the handle for life, and finalize later hands it to
     * release.
     */
    protected WorkoutModel(long instance) {
        c_instance = instance;
    }

    public String getSessionId() {
        return nativeGetSessionId(c_instance);
    }

    public long getUserId() {
        return nativeGetUserId(c_instance);
    }

    public String getTitle() {
        return nativeGetTitle(c_instance);
    }

    public int getWorkoutType() {
        return nativeGetWorkoutType(c_instance);
    }

    public int getProgram() {
        return nativeGetProgram(c_instance);
    }

    public float getCalories() {
        return nativeGetCalories(c_instance);
    }

    public String getLocationText() {
        return nativeGetLocationText(c_instance);
    }

    public float getLocationLong() {
        return nativeGetLocationLong(c_instance);
    }

    public float getLocationLat() {
        return nativeGetLocationLat(c_instance);
    }

    public long getStartTime() {
        return nativeGetStartTime(c_instance);
    }

    public long getEndTime() {
        return nativeGetEndTime(c_instance);
    }

    public long getDuration() {
        return nativeGetDuration(c_instance);
    }

    public float getMagnitude() {
        return nativeGetMagnitude(c_instance);
    }

    public String getSummary() {
        return nativeGetSummary(c_instance);
    }

    public int getHighlightType() {
        return nativeGetHighlightType(c_instance);
    }

    public String getHighlightText() {
        return nativeGetHighlightText(c_instance);
    }

    public int getStatus() {
        return nativeGetStatus(c_instance);
    }

    public long getCreatedAt() {
        return nativeGetCreatedAt(c_instance);
    }

    public long getUpdatedAt() {
        return nativeGetUpdatedAt(c_instance);
    }

    public long getServerUpdatedAt() {
        return nativeGetServerUpdatedAt(c_instance);
    }

    /**
     * Each setter passes the value straight to native code for this handle. A getter called
     * afterwards reads whatever the native record then holds, since nothing is stored on the Java
     * side.
     */
    public void setCalories(float calories) {
        nativeSetCalories(c_instance, calories);
    }

    public void setMagnitude(float magnitude) {
        nativeSetMagnitude(c_instance, magnitude);
    }

    public void setDuration(long duration) {
        nativeSetDuration(c_instance, duration);
    }

    public void save() {
        nativeSave(c_instance);
    }

    public void destroy() {
        nativeDestroy(c_instance);
    }

    public boolean hasWorkoutPhoto() {
        return nativeHasWorkoutPhoto(c_instance);
    }

    public String getWorkoutPhotoPath() {
        return nativeGetWorkoutPhotoPath(c_instance);
    }

    /**
     * The path is fetched from native code twice, once for the null check and once for decoding. A
     * null path yields null, and BitmapFactory.decodeFile also returns null when the file cannot
     * be decoded.
     */
    public Bitmap getWorkoutPhoto() {
        if (getWorkoutPhotoPath() != null)
            return BitmapFactory.decodeFile(getWorkoutPhotoPath());
        else
            return null;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into memory, then passes the bytes and their count
     * to native code. A null bmp throws NullPointerException before any native call is made.
     */
    public void setWorkoutPhoto(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] data = stream.toByteArray();
        nativeUpdateWorkoutPhoto(c_instance, data, data.length);
    }

    public void deleteWorkoutPhoto() {
        nativeDeleteWorkoutPhoto(c_instance);
    }

    public void setNeedsUploadWorkout(boolean needsUpload) {
        nativeSetNeedsUploadWorkout(c_instance, needsUpload);
    }

    public void syncToServer() {
        nativeSyncToServer(c_instance);
    }

    /**
     * A zero handle is mapped to null, so callers must check the result before use.
     */
    public static WorkoutModel getBySessionId(String sessionId) {
        long instance = nativeGetBySessionId(sessionId);
        return instance != 0 ? new WorkoutModel(instance) : null;
    }

    /**
     * Delegates to the overload below with a limit of -1.
     */
    public static WorkoutModel[] listByUserId(long userId) {
        return listByUserId(userId, -1);
    }

    /**
     * Builds one wrapper per returned handle, in the order native code gave them. An empty handle
     * array yields an empty result, and handles in the array are not checked for zero.
     */
    public static WorkoutModel[] listByUserId(long userId, int limit) {
        long [] instances = nativeListByUserId(userId, limit);
        WorkoutModel[] workouts= new WorkoutModel[instances.length];

        int index=0;
        for (long instance : instances) {
            workouts[index]=new WorkoutModel(instance);
            index++;
        }

        return workouts;
    }

    public static WorkoutModel[] listBetweenTimeByUserId(long userId, long begin, long end) {
        return listBetweenTimeByUserId(userId, begin, end, -1);
    }

    /**
     * Same wrapping loop as listByUserId, applied to handles from the query bounded by begin and
     * end; the shorter overload above forwards a limit of -1.
     */
    public static WorkoutModel[] listBetweenTimeByUserId(long userId, long begin, long end, int limit) {
        long [] instances = nativeListBetweenTimeByUserId(userId, begin, end, limit);
        WorkoutModel[] workouts= new WorkoutModel[instances.length];

        int index=0;
        for (long instance : instances) {
            workouts[index]=new WorkoutModel(instance);
            index++;
        }

        return workouts;
    }

    /**
     * As in getBySessionId, a zero handle from native code becomes null.
     */
    public static WorkoutModel getLastWorkout(int workoutType, int program) {
        long instance = nativeGetLastWorkout(workoutType, program);
        return instance != 0 ? new WorkoutModel(instance) : null;
    }

    /**
     * Returns the raw handle that the swimming helper classes pass to their native methods.
     */
    public long getInstance() { return c_instance; }

    /* Releases the native instance */
    @Override
    protected void finalize() throws Throwable {
        // super.finalize runs first, so if it throws, release is not reached for this handle.
        // destroy does not clear c_instance, so the handle still reaches release here even after
        // destroy was called.
        super.finalize();
        release(c_instance);
    }

    /**
     * Wraps any handle without the zero check that getBySessionId and getLastWorkout apply.
     */
    private static WorkoutModel getWorkoutFromCppInstance(long instance) {
        return new WorkoutModel(instance);
    }

    /**
     * Workout type codes 0 to 5, plain ints of the same kind getWorkoutType returns and
     * getLastWorkout takes as workoutType.
     */
    public static final int RUNNING = 0;
    public static final int CYCLING = 1;
    public static final int SWIMMING = 2;
    public static final int BOXING = 3;
    public static final int BODYWEIGHT = 4;
    public static final int OTHER = 5;

    private native String    nativeGetSessionId(long c_instance);
    private native long      nativeGetUserId(long c_instance);
    private native String    nativeGetTitle(long c_instance);
    private native int       nativeGetWorkoutType(long c_instance);
    private native int       nativeGetProgram(long c_instance);
    private native float     nativeGetCalories(long c_instance);
    private native String    nativeGetLocationText(long c_instance);
    private native float     nativeGetLocationLong(long c_instance);
    private native float     nativeGetLocationLat(long c_instance);
    private native long      nativeGetStartTime(long c_instance);
    private native long      nativeGetEndTime(long c_instance);
    private native long      nativeGetDuration(long c_instance);
    private native float     nativeGetMagnitude(long c_instance);
    private native String    nativeGetSummary(long c_instance);
    private native int       nativeGetHighlightType(long c_instance);
    private native String    nativeGetHighlightText(long c_instance);
    private native int       nativeGetStatus(long c_instance);
    private native long      nativeGetCreatedAt(long c_instance);
    private native long      nativeGetUpdatedAt(long c_instance);
    private native long      nativeGetServerUpdatedAt(long c_instance);

    private native void      nativeSetCalories(long c_instance, float calories);
    private native void      nativeSetMagnitude(long c_instance, float magnitude);
    private native void      nativeSetDuration(long c_instance, long duration);

    private native void      nativeSave(long c_instance);
    private native void      nativeDestroy(long c_instance);

    private native boolean   nativeHasWorkoutPhoto(long c_instance);
    private native String    nativeGetWorkoutPhotoPath(long c_instance);
    private native void      nativeUpdateWorkoutPhoto(long c_instance, byte[] data, int length);
    private native void      nativeDeleteWorkoutPhoto(long c_instance);

    private native void      nativeSetNeedsUploadWorkout(long c_instance, boolean needsUpload);
    private native void      nativeSyncToServer(long c_instance);

    private static native long nativeGetBySessionId(String sessionId);
    private static native long [] nativeListByUserId(long userId, int limit);
    private static native long [] nativeListBetweenTimeByUserId(long userId, long begin, long end, int limit);
    private static native long   nativeGetLastWorkout(int workoutType, int program);
    private native void          release(long c_instance);

    /**
     * Java runs field initializers before the constructor body, so this 0 is overwritten by the
     * handle passed to the constructor.
     */
    private long c_instance = 0;

}
