/*
 * Integer codes 0 to 5 for workout kinds; WORKOUT_TYPE_COUNT equals the number of codes.
 */
package cc.moov.sharedlib.workout;

public class WorkoutType {
    public final static int RUNNING = 0;
    public final static int CYCLING = 1;
    public final static int SWIMMING = 2;
    public final static int BOXING = 3;
    public final static int BODYWEIGHT = 4;
    public final static int OTHER = 5;

    public final static int WORKOUT_TYPE_COUNT = 6;
}
