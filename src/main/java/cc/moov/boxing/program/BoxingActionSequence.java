/*
 * Wraps a native action-sequence handle supplied by the caller and reads it out as Java arrays:
 * arm action points per outlet, footwork points and beat points, each stamped with a tick. The
 * class neither creates nor frees the native object; it only reads through the stored handle. Arm
 * data is kept after the first fetch, while footworks and beats are fetched again on every call.
 * The integer constants give the action, foot-state and outlet index codes.
 */
package cc.moov.boxing.program;

public class BoxingActionSequence
{
    private final long mCppInstance;
    public static final int BOXING_ACTION_JAB           = 0;
    public static final int BOXING_ACTION_CROSS         = 1;
    public static final int BOXING_ACTION_HOOK          = 2;
    public static final int BOXING_ACTION_UPPERCUT      = 3;
    public static final int BOXING_ACTION_GUARD         = 4;
    public static final int BOXING_ACTION_BREAK         = 5;
    public static final int BOXING_ACTION_UNKNOWN       = 6;
    public static final int BOXING_ACTION_COUNT         = 7;

    public static final int BOXING_FOOT_STATE_LEFT_FRONT    = 0;    //left front
    public static final int BOXING_FOOT_STATE_RIGHT_FRONT   = 1;

    public static final int BOXING_FOOT_STATE_COUNT         = 2;

    public static final int OUTLET_LEFT_INDEX   = 0;
    public static final int OUTLET_RIGHT_INDEX  = 1;
    public static final int OUTLET_COUNT        = 2;

    /**
     * One slot per outlet index, 0 and 1; any other index throws ArrayIndexOutOfBoundsException.
     */
    private ActionPoint[][] mArmData = new ActionPoint[2][];

    public BoxingActionSequence(long mCppInstance)
    {
        this.mCppInstance = mCppInstance;
    }

    // Arm data is fetched from native once per outlet and cached
    public ActionPoint[] getArmData(int outletIndex)
    {
        // A null result from native leaves the slot empty, so the next call asks native again.
        if (null == mArmData[outletIndex])
        {
            mArmData[outletIndex] = nativeGetArmData(mCppInstance, outletIndex);
        }
        return mArmData[outletIndex];
    }

    public FootworkPoint[] getFootworks()
    {
        // Each call returns a new array from native; nothing is cached here.
        return nativeGetFootworks(mCppInstance);
    }

    public BeatPoint[] getBeats()
    {
        return nativeGetBeats(mCppInstance);
    }

    private static native ActionPoint[] nativeGetArmData(long cppInstance, int outletIndex);
    private static native FootworkPoint[] nativeGetFootworks(long cppInstance);
    private static native BeatPoint[] nativeGetBeats(long cppInstance);

    /**
     * The point classes are plain holders built and filled by the native getters.
     */
    public static class ActionPoint
    {
        public int tick;
        public int action;
        public int sub_beat_time;
        public int line_number;
    }

    public static class FootworkPoint
    {
        public int tick;
        public int action;
        public int line_number;
    }

    public static class BeatPoint
    {
        public int tick;
    }
}
