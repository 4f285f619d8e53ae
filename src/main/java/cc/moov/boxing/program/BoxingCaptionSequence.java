/*
 * Owns a native caption sequence that the constructor builds from a caption file path and finalize
 * destroys. Each getter passes the stored handle to native code and returns a new array of coach
 * prompts, swap points, stage drums or caption symbols. The nested classes are plain holders
 * filled by native code.
 */
package cc.moov.boxing.program;

public class BoxingCaptionSequence
{
    /**
     * Zero marks no native instance, and finalize destroys only a nonzero handle.
     */
    private long mCppInstance = 0;

    public static final int STAGE_DRUM_SIDE_LEFT = 0;
    public static final int STAGE_DRUM_SIDE_RIGHT = 1;
    public static final int STAGE_DRUM_SIDE_CENTER = 2;

    public BoxingCaptionSequence(String captionFilePath)
    {
        mCppInstance = nativeCreateCppInstance(captionFilePath);
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        if (0 != mCppInstance)
        {
            nativeDestroyCppInstance(mCppInstance);
            // Clearing the handle stops a later destroy from reusing a freed pointer.
            mCppInstance = 0;
        }
    }

    public CoachPrompt[] getCoachPrompts()
    {
        return nativeGetCoachPrompts(mCppInstance);
    }

    public SwapPoint[] getSwapPoints()
    {
        return nativeGetSwapPoints(mCppInstance);
    }

    public StageDrum[] getDrums()
    {
        return nativeGetDrums(mCppInstance);
    }

    public Symbol[] getCaptionPoints()
    {
        return nativeGetCaptionPoints(mCppInstance);
    }

    private static native long nativeCreateCppInstance(String captionFilePath);
    private static native void nativeDestroyCppInstance(long cppInstance);
    private static native Symbol[] nativeGetCaptionPoints(long cppInstance);
    private static native CoachPrompt[] nativeGetCoachPrompts(long cppInstance);
    private static native StageDrum[] nativeGetDrums(long cppInstance);
    private static native SwapPoint[] nativeGetSwapPoints(long cppInstance);

    public static class Symbol
    {
        public int tick;
        public int action;
        public int sub_beat_time;
        public int side;
        public int line_number;
    }

    /**
     * One prompt holds several strings in words, all tied to a single tick.
     */
    public static class CoachPrompt
    {
        public int tick;
        public String[] words;
    }

    public static class StageDrum
    {
        public int side;
        public int action;
    }

    public static class SwapPoint
    {
        public int tick;
    }
}
