/*
 * Connects Java callers to a native on-demand content downloader keyed by zip file name. Starting,
 * cancelling, removal and every status query are forwarded to native functions. The Java side
 * keeps only sTaskMap, which maps each name to an OnDemandDownloadTask holding its progress and
 * finish listeners. Native code reports back through onProgressCalledFromCPP and
 * onFinishCalledFromCPP, which look the name up in the map and call the stored listener. A task
 * must be in the map, through its constructor or query, for callbacks about that name to reach
 * Java.
 */
package cc.moov.androidbridge;

import cc.moov.OutputGlobals;

import java.util.HashMap;

public class OnDemandDownloadBridge {
    /**
     * Filled only by the OnDemandDownloadTask constructor. A later task for the same name replaces
     * the earlier one, and entries are never removed here.
     */
    private static HashMap<String, OnDemandDownloadTask> sTaskMap = new HashMap<String, OnDemandDownloadTask>();

    public static boolean isContentReadyForDirectory(String zipFileName) {
        return nativeIsContentReadyForDirectory(zipFileName);
    }

    public static void removeContentForDirectory(String zipFileName) {
        nativeRemoveContentForDirectory(zipFileName);
    }

    public static void removeAllContents() {
        nativeRemoveAllContents();
    }

    public static boolean removeAllContentsIfNeeded() {
        return nativeRemoveAllContentsIfNeeded();
    }

    /**
     * Returns the registered task for the name, or creates one with no listeners, which the
     * constructor also registers. The result is therefore never null, and a repeated query returns
     * the same object.
     */
    public static OnDemandDownloadTask query(String zipFileName) {
        OnDemandDownloadTask task = sTaskMap.get(zipFileName);

        if (task == null) {
            task = new OnDemandDownloadTask(zipFileName, null, null);
        }

        return task;
    }

    /**
     * Only asks native code to start. Progress reaches Java only if a task for this name is
     * already in sTaskMap with listeners set, so query and attach listeners before starting when
     * progress matters.
     */
    public static void startDownload(String zipFileName) {
        nativeStartDownload(zipFileName);
    }

    public static void cancelDownload(String zipFileName) {
        nativeCancelDownload(zipFileName);
    }

    @SuppressWarnings("unused")
    // Called from Native Code
    private static void onProgressCalledFromCPP(String zipFileName,
                                                int downloadedFileCount,
                                                int totalFileCount,
                                                float downloadedFileSizeInMB,
                                                int fileIndex,
                                                float fileProgress,
                                                float directoryProgress) {
        // Callbacks for a name with no registered task, or for a task without the matching
        // listener, are dropped silently.
        OnDemandDownloadTask t = sTaskMap.get(zipFileName);

        if (t != null) {
            if (t.getProgressListener() != null) {
                t.getProgressListener().OnDownloadProgress(downloadedFileCount, totalFileCount,
                        downloadedFileSizeInMB, fileIndex, fileProgress, directoryProgress);
            }
        }
    }

    @SuppressWarnings("unused")
    // Called from Native Code
    private static void onFinishCalledFromCPP(String zipFileName, int taskId, boolean isSuccess) {
        // Uses the same lookup as progress; taskId comes from native code and is handed to the
        // listener unchanged.
        OnDemandDownloadTask t = sTaskMap.get(zipFileName);

        if (t != null) {
            if (t.getDownloadFinishListener() != null) {
                t.getDownloadFinishListener().OnDownloadFinish(taskId, isSuccess);
            }
        }
    }

    private native static boolean nativeIsContentReadyForDirectory(String zipFileName);

    private native static void nativeRemoveContentForDirectory(String zipFileName);

    private native static void nativeRemoveAllContents();

    private native static boolean nativeRemoveAllContentsIfNeeded();

    private native static void nativeStartDownload(String zipFileName);

    private native static void nativeResetDownloadProgress(String zipFileName);

    private native static void nativeCancelDownload(String zipFileName);

    private native static int nativeGetTaskId(String zipFileName);

    private native static boolean nativeIsDownloading(String zipFileName);

    private native static boolean nativeIsConnecting(String zipFileName);

    private native static boolean nativeIsTaskSuccess(String zipFileName);

    private native static int nativeDownloadedFileCount(String zipFileName);

    private native static int nativeTotalFileCount(String zipFileName);

    private native static float nativeDownloadedFileSizeInMB(String zipFileName);

    private native static float nativeTotalFileSizeInMB(String zipFileName);

    private native static int nativeGetDirectoryFileCount(String zipFileName);

    private native static String nativeGetFileDescriptionFileName(String zipFileName,
                                                                  int index);

    private native static String nativeGetFileDescriptionPathName(String zipFileName,
                                                                  int index);

    private native static String nativeGetFileDescriptionMD5(String zipFileName, int index);

    private native static int nativeGetFileDescriptionLength(String zipFileName, int index);

    /**
     * Handle for one download directory. It stores only the name, a cached file-description array
     * and two listeners, and every status method asks native code afresh using mDirectoryPath.
     */
    public static class OnDemandDownloadTask {
        public interface DownloadProgressListener {
            public void OnDownloadProgress(int downloadedFileCount,
                                           int totalFileCount,
                                           float downloadedFileSizeInMB,
                                           int fileIndex,
                                           float fileProgress,
                                           float directoryProgress);
        }

        public interface DownloadFinishListener {
            public void OnDownloadFinish(int taskId, boolean isSuccess);
        }

        /**
         * A non-static inner class, so each instance belongs to an enclosing task;
         * getFileDescriptions fills its fields from native values.
         */
        public class FileDescription {
            public String fileName;
            public String pathName;
            public String md5;
            public int length;
        }

        private String mDirectoryPath;
        private FileDescription[] mFileDescriptions;
        private DownloadProgressListener mProgressListener;
        private DownloadFinishListener mDownloadFinishListener;

        /**
         * Registering this in sTaskMap lets native callbacks find the listeners. A second task
         * built with the same path replaces the first in the map, so callbacks then go only to the
         * newer task.
         */
        public OnDemandDownloadTask(String directoryPath,
                                    DownloadProgressListener progressListener,
                                    DownloadFinishListener downloadFinishListener) {
            mDirectoryPath = directoryPath;
            mFileDescriptions = null;
            mProgressListener = progressListener;
            mDownloadFinishListener = downloadFinishListener;

            sTaskMap.put(directoryPath, this);
        }

        public void resetDownloadProgress() {
            nativeResetDownloadProgress(mDirectoryPath);
        }

        public int taskId() {
            return nativeGetTaskId(mDirectoryPath);
        }

        public boolean isDownloading() {
            return nativeIsDownloading(mDirectoryPath);
        }

        public boolean isConnecting() {
            return nativeIsConnecting(mDirectoryPath);
        }

        public boolean isTaskSuccess() {
            return nativeIsTaskSuccess(mDirectoryPath);
        }

        public int downloadedFileCount() {
            return nativeDownloadedFileCount(mDirectoryPath);
        }

        public int totalFileCount() {
            return nativeTotalFileCount(mDirectoryPath);
        }

        public float downloadedFileSizeInMB() {
            return nativeDownloadedFileSizeInMB(mDirectoryPath);
        }

        public float totalFileSizeInMB() {
            return nativeTotalFileSizeInMB(mDirectoryPath);
        }

        public String directoryPath() {
            return mDirectoryPath;
        }

        /**
         * Rebuilds the array from native code on each call. With a count of 3 it makes three
         * entries, reading name, path, MD5 and length for indexes 0 to 2. When the count is 0 or
         * negative it logs and returns the array from an earlier successful call, or null if there
         * was none.
         */
        public FileDescription[] getFileDescriptions() {
            int fileCountInDirectory = nativeGetDirectoryFileCount(mDirectoryPath);

            if (fileCountInDirectory > 0) {
                mFileDescriptions = new OnDemandDownloadTask.FileDescription[fileCountInDirectory];

                for (int i = 0; i < fileCountInDirectory; i++) {
                    FileDescription fileDescription = new FileDescription();
                    fileDescription.fileName = nativeGetFileDescriptionFileName(mDirectoryPath, i);
                    fileDescription.pathName = nativeGetFileDescriptionPathName(mDirectoryPath, i);
                    fileDescription.md5 = nativeGetFileDescriptionMD5(mDirectoryPath, i);
                    fileDescription.length = nativeGetFileDescriptionLength(mDirectoryPath, i);

                    mFileDescriptions[i] = fileDescription;
                }
            } else {
                OutputGlobals.outputMessage(31, "getFileDescriptions: fileCountInDirectory is less than 1.");
            }

            return mFileDescriptions;
        }

        /**
         * Listeners can be swapped at any time. Callbacks read them when they fire, so a
         * replacement takes effect from the next callback.
         */
        public void setProgressListener(DownloadProgressListener progressListener) {
            mProgressListener = progressListener;
        }

        public DownloadProgressListener getProgressListener() {
            return mProgressListener;
        }

        public void setFinishListener(DownloadFinishListener downloadFinishListener) {
            mDownloadFinishListener = downloadFinishListener;
        }

        public DownloadFinishListener getDownloadFinishListener() {
            return mDownloadFinishListener;
        }
    }
}
