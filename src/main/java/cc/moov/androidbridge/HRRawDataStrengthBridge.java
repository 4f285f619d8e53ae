/*
 * Exposes native heart-rate signal monitoring: a switch to turn the monitor on or off, a
 * per-device strength query and a call that fills a float array. The four constants name strength
 * codes 0 to 3.
 */
package cc.moov.androidbridge;

public class HRRawDataStrengthBridge {
    public static final int HR_SIGNAL_STRENGTH_UNKOWN = 0;
    public static final int HR_SIGNAL_STRENGTH_STRONG = 1;
    public static final int HR_SIGNAL_STRENGTH_WEAK = 2;
    public static final int HR_SIGNAL_STRENGTH_UNUSABLE = 3;

    public static int SAMPLE_WINDOW_COUNT;
    public static float IIR_SCALE;
    public static native void nativeTurnOnMonitor(boolean start);
    public static native int nativeGetStrength(int device_id);
    public static native void nativeFillData(int device_id, float[] data);
}
