/*
 * Integer codes 0 to 2 for three offline use cases, with K_OFFLINE_USE_CASE_COUNT equal to their
 * number.
 */
package cc.moov.swimming.program;

public class OfflineUseCase {
    public static final int OFFLINE_USE_CASE_ACTIVITY_TRACKING = 0;
    public static final int OFFLINE_USE_CASE_SWIMMING          = 1;
    public static final int OFFLINE_USE_CASE_HR_TRACKING       = 2;

    public static final int K_OFFLINE_USE_CASE_COUNT = 3;
}
