/*
 * Declares native queries that answer, for a sport and workout type pair, whether hrm, GPS and
 * motion tags are required or supported, how many motion tags there are and the sensor position;
 * the bodies come from native code through JNI.
 */
package cc.moov.sharedlib.common;

public class AppWorkoutFlow {
    public static native boolean hrmRequired(int sport, int workoutType);
    public static native boolean hrmSupported(int sport, int workoutType);

    public static native boolean gpsRequired(int sport, int workoutType);
    public static native boolean gpsSupported(int sport, int workoutType);

    public static native boolean motionTagSupported(int sport, int workoutType);

    public static native int numberOfMotionTag(int sport, int workoutType);

    public static native boolean motionTagRequired(int sport, int workoutType);

    public static final int SENSOR_POSITION_WRIST = 0;
    public static final int SENSOR_POSITION_ANKLE = 1;

    public static native int sensorPosition(int sport, int workoutType);

    /**
     * Returns nothing; callers rely on its native side effects to set up sensor processing for the
     * pair.
     */
    public static native void initializeSensorPipeline(int sport, int workoutType);

}
