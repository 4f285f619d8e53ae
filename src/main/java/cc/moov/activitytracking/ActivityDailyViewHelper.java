/*
 * Converts between timestamps and day indices, including fractional day indices. Each public
 * static method hands its argument straight to a native function and returns that function's
 * result unchanged.
 */
package cc.moov.activitytracking;

public class ActivityDailyViewHelper {
    
    public static int dayIndexToTime(int dayIndex) {
        return nativeDayIndexToTime(dayIndex);
    }
    
    public static int timeToDayIndex(int time) {
        return nativeTimeToDayIndex(time);
    }
    
    public static int dayIndexFloatToTime(float dayIndexFloat) {
        return nativeDayIndexFloatToTime(dayIndexFloat);
    }
    
    
    private static native int nativeTimeToDayIndex(int time);
    private static native int nativeDayIndexToTime(int dayIndex);
    private static native int nativeDayIndexFloatToTime(float dayIndex);
}
