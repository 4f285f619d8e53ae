/*
 * Stands in for the native core (not part of the project) behind AppWorkoutFlow's native methods:
 * the sensors each workout uses, by type and program (see the program overview's table):
 * heart-rate workouts (running 5, cycling 2, bodyweight other than 0, every type-5 program) require
 * a heart-rate monitor; running and cycling may add one. Running, cycling, swimming and the
 * 7-minute workout use one motion tag, boxing two; heart-rate workouts use none. Outdoor running
 * and cycling may use GPS; none requires it (treadmill, indoor). Initializing the sensor pipeline
 * notes the program of the sport about to start (its session is of that program).
 */
package cc.moov.sharedlib.common;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppWorkoutFlow.class)
public class ShadowAppWorkoutFlow {
    private static boolean isHrWorkout(int sport, int workoutType) {
        return (sport == 0 && workoutType == 5) || (sport == 1 && workoutType == 2)
                || (sport == 4 && workoutType != 0) || sport == 5;
    }

    @Implementation
    protected static boolean hrmRequired(int sport, int workoutType) {
        return isHrWorkout(sport, workoutType);
    }

    @Implementation
    protected static boolean hrmSupported(int sport, int workoutType) {
        return isHrWorkout(sport, workoutType) || sport == 0 || sport == 1;
    }

    @Implementation
    protected static boolean gpsRequired(int sport, int workoutType) {
        return false;
    }

    @Implementation
    protected static boolean gpsSupported(int sport, int workoutType) {
        return (sport == 0 || sport == 1) && !isHrWorkout(sport, workoutType);
    }

    @Implementation
    protected static boolean motionTagSupported(int sport, int workoutType) {
        return numberOfMotionTag(sport, workoutType) > 0;
    }

    @Implementation
    protected static int numberOfMotionTag(int sport, int workoutType) {
        if (isHrWorkout(sport, workoutType)) {
            return 0;
        }
        return sport == 3 ? 2 : (sport <= 4 ? 1 : 0);
    }

    @Implementation
    protected static boolean motionTagRequired(int sport, int workoutType) {
        return numberOfMotionTag(sport, workoutType) > 0;
    }

    @Implementation
    protected static int sensorPosition(int sport, int workoutType) {
        return sport == 0 ? AppWorkoutFlow.SENSOR_POSITION_ANKLE : AppWorkoutFlow.SENSOR_POSITION_WRIST;
    }

    @Implementation
    protected static void initializeSensorPipeline(int sport, int workoutType) {
        NativeCore.set("workoutFlow.program." + sport, workoutType);
    }

    /** The program the sport's sensor pipeline was last initialized for (0 before any). */
    public static int program(int sport) {
        return NativeCore.setting("workoutFlow.program." + sport, 0);
    }
}
