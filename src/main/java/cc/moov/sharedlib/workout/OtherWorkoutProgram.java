/*
 * Integer codes for two tracking modes, plus a program count of six.
 */
package cc.moov.sharedlib.workout;

public class OtherWorkoutProgram {
    public final static int OFFLINE_TRACKING = 0;
    public final static int ONLINE_TRACKING = 1;

    public final static int PROGRAM_COUNT = 6;
}
