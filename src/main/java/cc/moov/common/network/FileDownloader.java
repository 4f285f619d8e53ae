/*
 * Downloads, uploads and existence checks are built on RawDataRequest and FileUploadRequest, all
 * queued through ApiHelper's shared queue and reported through a CompletionHandler. A download
 * writes the body to a .tmp sibling, renames it over the destination and reports the Base64 MD5 of
 * the bytes. Pending downloads are tracked by URL in a static map so that cancelDownload can find
 * them, and every outcome branch removes the entry again. Uploads read a file fully into memory,
 * optionally wrapped as a single multipart part, and POST it through uploadRaw.
 */
package cc.moov.common.network;

import android.util.Base64;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;

public class FileDownloader {

    /**
     * Callback plus result slots: the listeners fill networkResponse, and eTag when headers exist,
     * before calling onFinished, so an implementation can read them there. Sharing one handler
     * across concurrent requests lets their fields overwrite each other.
     */
    public abstract static class CompletionHandler {

        public abstract void onFinished(boolean succeed, String errorMessage, String base64md5);

        public NetworkResponse networkResponse;
        public String eTag;
        public VolleyError volleyError;

    }

    /**
     * Keyed by download URL; a second download of the same URL replaces the first entry, so
     * cancelDownload then reaches only the later request.
     */
    private static HashMap<String, RawDataRequest> mRequestMap = new HashMap<String, RawDataRequest>();

    public static void download(final String downloadUrl, final String destinationPath,
            final CompletionHandler handler, boolean shouldCache) {
        download(downloadUrl, destinationPath, null, handler, shouldCache);
    }

    /**
     * Returns "" when the digest can't be made; otherwise the 16-byte MD5 becomes 24 Base64
     * characters, padding kept and no line breaks.
     */
    private static String getBase64MD5(byte[] rawData) {
        byte[] md5;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            if (messageDigest == null) {
                return "";
            }
            md5 = messageDigest.digest(rawData);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return new String(Base64.encode(md5, Base64.NO_WRAP));
    }
    
    /**
     * Cancels and forgets the pending download for that URL, and unknown URLs are ignored. Volley
     * does not deliver to listeners of a canceled request, so the handler normally gets no
     * callback.
     */
    public static void cancelDownload(String src){
    	if (mRequestMap.containsKey(src)){
    		RawDataRequest request = mRequestMap.get(src);
    		request.cancel();
    		mRequestMap.remove(src);
    	}
    }

    /**
     * A non-null customEtag is sent as If-None-Match, which lets the server answer 304 instead of
     * resending the file; these headers replace Volley's defaults in RawDataRequest.
     */
    public static void download(final String downloadUrl, final String destinationPath, final String customEtag,
            final CompletionHandler handler, boolean shouldCache) {
        ApiHelper apiHelper = ApiHelper.getSingleton();
        HashMap customHeader = null;
        if (customEtag != null) {
            customHeader = new HashMap();
            customHeader.put("If-None-Match", customEtag);
        }
    	RawDataRequest request = new RawDataRequest(
    			Request.Method.GET,
    			downloadUrl,
    			customHeader,
    			new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                    	handler.networkResponse = response;
                        if (handler.networkResponse.headers != null) {
                            handler.eTag = handler.networkResponse.headers.get("ETag");
                            Log.i("File Downloader", "etag = " + handler.eTag);
                        }
                        byte[] rawData = handler.networkResponse.data;
                        // With no body, success depends only on the status code being 200 or 304 (a
                        // Not Modified reply). The destination file is left as it was.
                        if (rawData == null) {
                            handler.onFinished(
                                    handler.networkResponse.statusCode == 200 || handler.networkResponse.statusCode == 304,
                                    "data is null", "");
                            mRequestMap.remove(downloadUrl);
                            return;
                        }
                        try {
                            // Writing to destinationPath + ".tmp" and renaming afterwards means a
                            // failed write leaves the existing destination file untouched.
                            File targetFileWithTmpExt = new File(destinationPath + ".tmp");
                            File answerFile = new File(destinationPath);
                            File destDir = answerFile.getParentFile();
                            // getParentFile is null for a bare name such as "a.bin", so such a
                            // path is rejected instead of being resolved against the working
                            // directory.
                            if (destDir == null) {
                                handler.onFinished(false, "invalid path", "");
                                mRequestMap.remove(downloadUrl);
                                return;
                            }
                            if (!destDir.exists()) {
                                if (!destDir.mkdirs()) {
                                    handler.onFinished(false, "failed to call mkdir", "");
                                    mRequestMap.remove(downloadUrl);
                                    return;
                                }
                            }

                            FileOutputStream fileOutputStream = new FileOutputStream(targetFileWithTmpExt.getAbsolutePath());
                            try {
                                fileOutputStream.write(rawData);
                            } finally {
                                fileOutputStream.close();
                            }
                            // renameTo reports failure by returning false rather than by throwing,
                            // so its result is checked; the .tmp file stays behind in that case.
                            if (!targetFileWithTmpExt.renameTo(answerFile)) {
                                handler.onFinished(false, "failed to rename file", "");
                                mRequestMap.remove(downloadUrl);
                                return;
                            }
                            // The MD5 covers the bytes received and is computed only after the
                            // file is in place.
                            handler.onFinished(true, "", getBase64MD5(rawData));
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.onFinished(false, "on io exception, e = " + e, "");
                        }
                        mRequestMap.remove(downloadUrl);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// error.networkResponse is null for failures with no HTTP reply, such as a
                    	// timeout or no connection.
                    	handler.networkResponse = error.networkResponse;
                        handler.onFinished(false, "http error = " + error, "");
                        mRequestMap.remove(downloadUrl);
                    }
                });
    	// Registered before enqueueing, so a cancel issued right after download returns still
    	// finds the request.
    	mRequestMap.put(downloadUrl, request);
    	// setShouldCache returns the same request, so the object in the map is the one that is
    	// queued.
    	apiHelper.addRequest(request.setShouldCache(shouldCache));
    }

    /**
     * Sends a HEAD request. The error path reports 404 with a null errorMessage and other failures
     * with text, so a caller can tell "not found" (succeed false, message null) from a network or
     * server error.
     */
    public static void checkExistence(final String url, final CompletionHandler handler) {
        ApiHelper apiHelper = ApiHelper.getSingleton();
        RawDataRequest request = new RawDataRequest(
                Request.Method.HEAD,
                url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        handler.networkResponse = response;
                        if (handler.networkResponse.statusCode == 404) {
                            handler.onFinished(false, null, "");
                        } else {
                            Log.i("File uploader", "status code = " + handler.networkResponse.statusCode);
                            handler.onFinished(true, null, "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.networkResponse = error.networkResponse;
                        // A null networkResponse carries no status, so it counts as a general
                        // error, not as not-found.
                        if (handler.networkResponse != null && handler.networkResponse.statusCode == 404) {
                            handler.onFinished(false, null, "");
                        } else {
                            handler.onFinished(false, "http error = " + error, "");
                        }
                    }
                });
        apiHelper.addRequest(request);
    }

    /**
     * Sizes the buffer from file.length() cast to int and reads the file in one call before
     * handing off to uploadRaw. Returns false only when the file can't be opened or read; the HTTP
     * outcome arrives later through the handler.
     */
    public static boolean upload(String url, String path, String contentType, final CompletionHandler handler) {
        File file = new File(path);
    	byte[] fileInByte = null;
    	try {
    	    FileInputStream fileInputStream = new FileInputStream(path);
    	    try {
    		fileInByte = new byte[(int)file.length()];
    		fileInputStream.read(fileInByte);
    	    } finally {
    		fileInputStream.close();
    	    }
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
            Log.i("File uploader", "file not found exception, e = " + e);
            return false;
    	} catch (IOException e) {
    		e.printStackTrace();
            Log.i("File uploader", "io exception, e = " + e);
            return false;
    	}
        return uploadRaw(url, fileInByte, contentType, handler);
    }

    /**
     * A null content type makes FileUploadRequest fall back to application/octet-stream.
     */
    public static boolean upload(String url, String path, final CompletionHandler handler) {
        return upload(url, path, null, handler);
    }

    /**
     * Uploads are never cached. Success means the status code is exactly 200, so other 2xx codes
     * report failure.
     */
    private static boolean uploadRaw(String url, byte[] rawData, String contentType, final CompletionHandler handler) {
        ApiHelper apiHelper = ApiHelper.getSingleton();
        Request<?> request = new FileUploadRequest(
                Request.Method.POST,
                url,
                rawData,
                contentType,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse networkResponse) {
                        handler.networkResponse = networkResponse;
                        if (handler.networkResponse.headers != null) {
                            handler.eTag = handler.networkResponse.headers.get("ETag");
                            Log.i("File Uploader", "etag = " + handler.eTag);
                        }
                        handler.onFinished(handler.networkResponse.statusCode == 200, "", "");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.networkResponse = error.networkResponse;
                        handler.onFinished(false, "http error = " + error, "");
                    }
                }
        )
        .setShouldCache(false);
        apiHelper.addRequest(request);
        // Always true, since queueing reports no failure here; the outcome goes to the handler.
        return true;
    }

    /**
     * Builds a one-part multipart/form-data body in memory: part header lines with field name,
     * file name and MIME type, a blank line, the file bytes, CRLF, the closing boundary and a
     * final CRLF. Returns false only on file errors.
     */
    public static boolean uploadAsMultipart(String url, String fieldName, String fileName, File targetFile, String mimeType, final CompletionHandler handler) {
        int fileLength = (int)targetFile.length();
        String boundaryString = "Boundary+08AAB856C0OJOASRVNOFCSOFIMAE7746";
        byte[] boundary_pre = String.format("--%s\r\nContent-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\nContent-Type: %s\r\n\r\n", boundaryString, fieldName, fileName, mimeType).getBytes();
        byte[] boundary_post = ("--" + boundaryString + "--").getBytes();
        // Sized exactly; for example, a 150-byte part header, a 100-byte file and the 45-byte
        // closing boundary give 150 + 100 + 2 + 45 + 2 = 299 bytes.
        byte[] rawData = new byte[boundary_pre.length + fileLength + 2 + boundary_post.length + 2];
        int rawDataIndex = 0;
        for (int i = 0; i < boundary_pre.length; i++) {
            rawData[rawDataIndex++] = boundary_pre[i];
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(targetFile);
            try {
                // The index advances by the count actually read, so the CRLF that follows lands
                // right after the file bytes.
                rawDataIndex += fileInputStream.read(rawData, rawDataIndex, fileLength);
            } finally {
                fileInputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i("File uploader", "file not found exception, e = " + e);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("File uploader", "io exception, e = " + e);
            return false;
        }
        // This CRLF belongs to the closing delimiter, not to the file content, as multipart
        // parsing expects.
        rawData[rawDataIndex++] = '\r';
        rawData[rawDataIndex++] = '\n';
        for (int i = 0; i < boundary_post.length; i++) {
            rawData[rawDataIndex++] = boundary_post[i];
        }
        rawData[rawDataIndex++] = '\r';
        rawData[rawDataIndex++] = '\n';
        // The boundary named in the content type must match the one written in the body for the
        // server to find the part.
        uploadRaw(url, rawData, "multipart/form-data; boundary=" + boundaryString, handler);
        return true;
    }
}
