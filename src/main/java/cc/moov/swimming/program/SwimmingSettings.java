/*
 * Exposes lap length settings as static calls into native code, with no state kept in Java. The
 * unit is an int, 0 for meters and 1 for yards in the constants here; the length is read and
 * written as an int and also read as a float in meters.
 */
package cc.moov.swimming.program;

public class SwimmingSettings {
    public static final int LAP_LENGTH_UNIT_METER = 0;
    public static final int LAP_LENGTH_UNIT_YARD  = 1;

    public static void setLapLengthUnit(int unit_enum) {
        nativeSetLapLengthUnit(unit_enum);
    }

    public static int getLapLengthUnit() {
        return nativeGetLapLengthUnit();
    }

    public static float getLapLengthInMeters() {
        return nativeGetLapLengthInMeters();
    }

    public static void setLapLength(int lap_length_in_whatever_user_prefers) {
        nativeSetLapLength(lap_length_in_whatever_user_prefers);
    }

    public static int getLapLength() {
        return nativeGetLapLength();
    }

    private static native void nativeSetLapLengthUnit(int unit_enum);
    private static native void nativeSetLapLength(int lap_length_in_whatever_user_prefers);
    private static native int nativeGetLapLengthUnit();
    private static native float nativeGetLapLengthInMeters();
    private static native int nativeGetLapLength();
}
