/*
 * Offline data result codes, success plus six failure kinds, whose numeric values come from native
 * code rather than being written here.
 */
package cc.moov.swimming.program;

public class OfflineFailType {
    /**
     * Each value is fetched once from native code while the class initializes, so the native
     * library has to be loaded before first use; as they are not compile-time constants, switch
     * case labels cannot use them.
     */
    public static final int OFFLINE_DATA_SUCCESS                         = nativeGetSuccess();
    public static final int OFFLINE_DATA_FAILED_TYPE_SIGNATURE_MISMATCH  = nativeGetFailedTypeSignatureMismatch();
    public static final int OFFLINE_DATA_FAILED_TYPE_TYPE_INCORRECT      = nativeGetFailedTypeTypeIncorrect();
    public static final int OFFLINE_DATA_FAILED_TYPE_SETTING_INCORRECT   = nativeGetFailedTypeSettingIncorrect();
    public static final int OFFLINE_DATA_FAILED_TYPE_CORRUPTED_HEADER    = nativeGetFailedTypeCorruptedHeader();
    public static final int OFFLINE_DATA_FAILED_TYPE_DISCONNECTED        = nativeGetFailedTypeDisconnected();
    public static final int OFFLINE_DATA_FAILED_TYPE_INTERRUPTED_BY_USER = nativeGetFailedTypeInterruptedByUser();

    private static native int nativeGetSuccess();
    private static native int nativeGetFailedTypeSignatureMismatch();
    private static native int nativeGetFailedTypeTypeIncorrect();
    private static native int nativeGetFailedTypeSettingIncorrect();
    private static native int nativeGetFailedTypeCorruptedHeader();
    private static native int nativeGetFailedTypeDisconnected();
    private static native int nativeGetFailedTypeInterruptedByUser();
}
