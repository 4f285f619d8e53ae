/*
 * Declares static native methods that return tip strings built from swim metrics such as stroke
 * rate, distance per stroke and swolf.
 */
package cc.moov.swimming.ui.report;

public class SwimmingTipsBridge {

    public static native String nativeGetFastest100Tip(boolean isOneHundred, int total_pool_lengths);
    public static native String nativeGetDpsTip( int swim_type, float feet_per_stroke );
    public static native String nativeGetStrokeRateTip( int swim_type, float strokes_per_minute );
    public static native String nativeGetSwolfTip( int swolf );

}
