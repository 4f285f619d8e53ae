/*
 * Forwards a set index to native code to get that set's video path.
 */
package cc.moov.bodyweight.program;

public class BodyweightDataFileHelper {
    public static String getVideoPath(int setIndex) {
        return nativeGetVideoPath(setIndex);
    }

    private static native String nativeGetVideoPath(int setIndex);
}
