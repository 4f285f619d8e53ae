/*
 * Carries out file downloads for native jobs. startDownload hands the URL and target path to
 * FileDownloader. Its completion handler logs the result and reports success, error message and
 * MD5 back to native code under the same job id. Cancellation goes by URL rather than job id.
 */
package cc.moov.androidbridge;

import cc.moov.OutputGlobals;
import cc.moov.common.network.FileDownloader;

public class FileSyncBridge {
    private static void startDownload(final int jobId, final String url, final String localFile) {
        FileDownloader.download(url, localFile, new FileDownloader.CompletionHandler() {
            @Override
            public void onFinished(boolean success, String errorMessage, String md5) {
                OutputGlobals.outputMessage(31, "Finish downloading file %s, result is %s, error is %s, md5 is %s",
                        localFile, success ? "success" : "failed", errorMessage, md5);
                finishDownload(jobId, success, errorMessage, md5);
            }
        }, true);
    }

    private static void cancelDownload(final String url) {
        FileDownloader.cancelDownload(url);
    }

    private static void finishDownload(int jobId, boolean success, String errorMessage, String md5) {
        nativeFinishDownload(jobId, success, errorMessage, md5);
    }

    private static native void nativeFinishDownload(int jobId, boolean success, String errorMessage, String md5);

    private static native void nativeDownloadProgress(int jobId, int current, int total);
}
