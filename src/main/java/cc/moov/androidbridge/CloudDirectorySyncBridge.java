/*
 * Starts native folder syncs and routes their progress and completion callbacks to Java handlers
 * by sync id. syncFolder stores the handler under the id the native call returns. The callbacks
 * look the handler up by that id, and the finish callback then removes it, so each handler gets
 * one onFinish.
 */
package cc.moov.androidbridge;

import java.util.HashMap;

public class CloudDirectorySyncBridge {

    public interface CloudDirectorySyncHandler {
        void onProgress(int fileNow, int totalFile);
        void onFinish(boolean success);
    }

    private static HashMap<Integer, CloudDirectorySyncHandler> mHandlerMap = new HashMap<Integer, CloudDirectorySyncHandler>();

    private static native int nativeSyncFolder(String path);
    private static native boolean nativeIsFileExist(String folder, String path);
    private static native String nativeLocalSupportPath(String file_path);
    private static native String nativeOnDemandDownloadPath(String file_path);

    /**
     * Only the file counts are passed on; the speed, percent and time-remaining values are
     * dropped.
     */
    private static void onProgressCallback(int syncId, int fileNow, float speed, int totalFile, float progressPercent, float timeRemaining) {
        CloudDirectorySyncHandler handler = mHandlerMap.get(syncId);
        if (handler != null) {
            handler.onProgress(fileNow, totalFile);
        }
    }

    private static void onFinishCallback(int syncId, boolean success) {
        CloudDirectorySyncHandler handler = mHandlerMap.get(syncId);
        if (handler != null) {
            handler.onFinish(success);
            mHandlerMap.remove(syncId);
        }
    }

    public static void syncFolder(String path, CloudDirectorySyncHandler handler) {
        int syncId = nativeSyncFolder(path);
        // A null handler is stored as given, and both callbacks then skip it.
        mHandlerMap.put(syncId, handler);
    }
    public static boolean isFileExist(String folder, String path) {
        return nativeIsFileExist(folder, path);
    }

    public static String localSupportPath(String file_path) { return nativeLocalSupportPath(file_path); }

    public static String localOnDemandDownloadPath(String file_path) { return nativeOnDemandDownloadPath(file_path); }
}
