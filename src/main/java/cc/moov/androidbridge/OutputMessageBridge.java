package cc.moov.androidbridge;

/**
 * Log output goes to the native core, which files each message by category and level.
 */
public class OutputMessageBridge {
    /**
     * file and line name the caller; file may be null and line negative when unknown.
     */
    public static native void nativeOutputMessage(String file, int line, int category, int level, String message);
}
