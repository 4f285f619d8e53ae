/*
 * Uploads requests that other code has saved as serialized upload_message files in a cache folder.
 * A scheduler thread ticks every two seconds and, when no workout is running and the server is
 * reachable, hands a scan to a single-thread executor. That executor thread is the only one that
 * reads or changes mUploadJobs, because the network callbacks also post their work back to it. A
 * scan loads up to nine files as jobs, but only when no jobs remain, then sends each job marked
 * ready through the shared Volley queue. Success deletes the file; failures are retried, and a job
 * left waiting over 90 seconds is dropped along with its file.
 */
package cc.moov.sharedlib.cloud;

import android.util.Log;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.common.network.ApiHelper;
import cc.moov.common.network.FileUploadRequest;
import cc.moov.common.network.Reachability;
import cc.moov.sharedlib.common.ApplicationContextReference;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Periodically picks up request files stored in the upload folder and sends them,
 * retrying failed uploads until their retry count runs out.
 */

public class UploadQueue {
    private static String TAG = UploadQueue.class.getSimpleName();
    public static final String UPLOAD_FOLDER_NAME = ".UPLOADING";
    /**
     * Upper bound on files turned into jobs per scan; files flagged as invalid also count against
     * it (see the slot countdown below).
     */
    public static final int MAXIMUM_UPLOAD_JOB_BATCH_COUNT = 9;
    public static final double DISPATCH_INTERVAL = 2.0;

    /**
     * Built eagerly at class load, and the constructor calls getDataPath, so
     * ApplicationContextReference must hold a context before this class is first touched.
     */
    private static final UploadQueue instance = new UploadQueue();

    /**
     * Jobs loaded from disk and not yet finished; touched only on mExecutorService's thread.
     */
    private List<UploadJob> mUploadJobs = new ArrayList<UploadJob>();

    private ScheduledExecutorService mScheduledExecutorService;
    private ScheduledFuture mTimer;
    /**
     * Next id for a loaded job; it lives only in memory, so ids start again at 0 in each process.
     */
    private int mUniqueIdCount = 0;
    /**
     * Single worker that runs scans, removals and retry bookkeeping one after another, so
     * mUploadJobs needs no locking.
     */
    private ExecutorService mExecutorService;

    private UploadQueue() {
        mScheduledExecutorService = Executors.newScheduledThreadPool(1);
        // First scan after 1 s, then every 2 s; the scheduler thread only does the gating checks
        // and queues the real work.
        mTimer = mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                scanAndUpload();
            }
        }, 1000, 2000, TimeUnit.MILLISECONDS); // check every 2 seconds

        mExecutorService = Executors.newSingleThreadExecutor();

        // make the directory
        String path = getDataPath();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    public static UploadQueue getSingleton() {
        return instance;
    }

    private void scanAndUpload() {

        // A tick skipped here, during a workout or while the server is unreachable, is not made
        // up; the next tick 2 s later tries again.
        if (AndroidBridge.isInWorkout()) {
            return;
        }

        // first check network (do not even try to upload if network is bad)
        if (!Reachability.getInstance().isOurServerReachable()) {
            return;
        }

        // Each passing tick queues one scan; if a scan runs long, later ones wait behind it on the
        // same thread rather than overlapping.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                internalScanAndUpload();
            }
        });


    }

    private void internalScanAndUpload() {

        // Captured once, so every job dispatched in this pass shares the same start time used for
        // the 90 s expiry.
        long now = System.currentTimeMillis();

        // New files are read only when the list is empty, so a whole batch must finish (succeed,
        // run out of retries or expire) before the next is loaded; remainingNumberOfSlots is
        // therefore always 9 here.
        if (mUploadJobs.size() <= 0) {

            String path = getDataPath();
            File uploadingDir = new File(path);

            int remainingNumberOfSlots = MAXIMUM_UPLOAD_JOB_BATCH_COUNT - mUploadJobs.size();

            File[] list = uploadingDir.listFiles();

            if (list.length > 0) {
                Log.d(TAG, String.format("number of files in dir = %d", list.length));
            }

            // Files are visited in whatever order listFiles returns, which File does not
            // guarantee.
            for (File file : list) {

                boolean bDelete = false;
                Log.d(TAG, String.format("prepare, read file = %s", file.getAbsolutePath()));

                try {

                    FileInputStream fis = new FileInputStream(file);
                    com.mushroomlabs.UploadQueue.upload_message m;
                    try {
                        m = com.mushroomlabs.UploadQueue.upload_message.parseFrom(fis);
                    } finally {
                        try {
                            fis.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // A message missing required fields is flagged for deletion rather than
                    // queued.
                    if (m.isInitialized()) {
                        Log.d(TAG, String.format("get a new task, %s", file.getAbsolutePath()));

                        UploadJob job = new UploadJob();
                        job.uniqueId = mUniqueIdCount;
                        job.message = m;
                        job.filePath = file.getAbsolutePath();
                        job.creationTick = System.currentTimeMillis();
                        job.startProcessingTick = now;
                        job.readyToProcess = true;
                        // The retry budget comes from the stored message itself.
                        job.retryCount = m.getRetryCount();
                        job.deleted = false;

                        mUploadJobs.add(job);
                        mUniqueIdCount++;

                    } else {
                        Log.d(TAG, String.format("not initialized, remove %s", file.getAbsoluteFile()));
                        bDelete = true;
                    }
                } catch (Exception ex) {
                    // unreadable file: delete it without using up a slot
                    Log.d(TAG, String.format("parse failed: %s", file.getAbsolutePath()));
                    boolean b = file.delete();
                    if (!b) {
                        Log.d(TAG, "didn't remove corrupted uploading temp file.");
                        assert(false);
                    }
                    continue;
                }

                // Slot countdown: each parsed file, valid or flagged, uses one slot. With 9 slots
                // the ninth parsed file brings it to 0, its pending delete still runs, and the
                // loop stops, leaving later files for a later batch. Files that fail to parse
                // never reach here.
                if (--remainingNumberOfSlots <= 0) {
                    if (bDelete) {
                        boolean b = file.delete();
                        if (!b) {
                            Log.d(TAG, "didn't remove corrupted uploading temp file.");
                            assert(false);
                        }
                    }

                    break;
                }

                if (bDelete) {
                    boolean b = file.delete();
                    if (!b) {
                        Log.d(TAG, "didn't remove corrupted uploading temp file.");
                        assert(false);
                    }
                }
            }
        }

        // ready to process check; iterate over a copy because expired jobs are removed from the list

        Iterator<UploadJob> iterator = new ArrayList<UploadJob>(mUploadJobs).iterator();

        while (iterator.hasNext()) {
            UploadJob job = iterator.next();
            // A ready job is sent and stamped with this pass's time; a job not ready is still
            // waiting for its callback.
            if (job.readyToProcess) {

                job.startProcessingTick = now;
                job.readyToProcess = false;

                upload(job);

            } else if (job.startProcessingTick < now - 1000 * 60 * 1.5) { // 90 seconds max

                // Expiry: 1000 * 60 * 1.5 = 90000 ms since the last dispatch with no callback
                // marking it ready; removeJob deletes its file, so it is not reloaded.
                Log.d(TAG, String.format("expired task, remove %d", job.uniqueId));

                removeJob(job);
            }
        }

    }

    /**
     * Deletes the backing file first, then drops the job from the list and sets deleted so a late
     * error callback leaves it alone; calling it again on the same job only logs false results.
     */
    private void removeJob(UploadJob job) {
        File file = new File(job.filePath);
        boolean deleted = file.delete();
        Log.d(TAG, String.format("delete file: %b %s", deleted, file.getAbsolutePath()));

        boolean removed = mUploadJobs.remove(job);
        job.deleted = true;
        Log.d(TAG, String.format("remove upload job: %b", removed));
    }

    /**
     * Builds one Volley request from the job's message and queues it; the listeners post their
     * changes to mExecutorService instead of touching the job list themselves.
     */
    private void upload(final UploadJob uploadJob) {

        // construct a request and send
        Log.d(TAG, String.format("prepare to upload %d, url = %s, method = %d", uploadJob.uniqueId, uploadJob.message.getUrl(), uploadJob.message.getMethod().ordinal()));

        com.mushroomlabs.UploadQueue.HttpMethod method = uploadJob.message.getMethod();
        // Any other method is sent as POST.
        int httpVerb = Request.Method.POST;
        if (method == com.mushroomlabs.UploadQueue.HttpMethod.GET) {
            httpVerb = Request.Method.GET;

        } else if (method == com.mushroomlabs.UploadQueue.HttpMethod.POST) {
            httpVerb = Request.Method.POST;

        } else if (method == com.mushroomlabs.UploadQueue.HttpMethod.PUT) {
            httpVerb = Request.Method.PUT;
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/octet-stream");
        if (uploadJob.message.hasApiSignature()) {
            headers.put("X-Moov-Api-Session", uploadJob.message.getApiSignature());
        }

        byte[] data = uploadJob.message.getContent().toByteArray();
        String url  = uploadJob.message.getUrl();

        // Adds the job id as a query parameter, using & when the URL already has a query: /api/x
        // becomes /api/x?upload_unique_id=5, and /api/x?a=1 becomes /api/x?a=1&upload_unique_id=5.
        String concat = "?";
        if (url.contains("?")) {
            concat = "&";
        }
        url = String.format("%s%s=%d", url + concat, "upload_unique_id", uploadJob.uniqueId);

        FileUploadRequest r = new FileUploadRequest(httpVerb, url, data, headers, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                Log.d(TAG, String.format("upload OK for %s - %d", uploadJob.message.getUrl(), response.statusCode));
                // remove the job
                mExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        removeJob(uploadJob);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, String.format("upload failed for %d %s, error = %s", uploadJob.uniqueId, uploadJob.message.getUrl(), error.getMessage()));

                final VolleyError finalError = error;


                // put back
                mExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Skips jobs already removed, such as ones that expired while this request
                        // was in flight, so no retry bookkeeping runs for them.
                        if (uploadJob.deleted) {
                            Log.d(TAG, String.format("already deleted: %d", uploadJob.uniqueId));
                            return;
                        }

                        if (finalError.networkResponse == null) { // didn't even send out.

                            // With no HTTP response at all, the job is retried without spending
                            // its retry budget.
                            Log.d(TAG, String.format("keep %d", uploadJob.uniqueId));
                            uploadJob.readyToProcess = true; // set for retry
                        } else {
                            // A server response spends one retry. With retryCount 3, failures
                            // leave 2 and 1 (retried) and then 0 (removed), so there are at most
                            // three answered attempts; a count starting at 0 or less is removed
                            // after the first.
                            uploadJob.retryCount --;

                            Log.d(TAG, String.format("retry %d, remained times: %d", uploadJob.uniqueId, uploadJob.retryCount));

                            if (uploadJob.retryCount <= 0) {
                                // no retries left, remove anyway
                                removeJob(uploadJob);
                            } else {
                                uploadJob.readyToProcess = true; // set for retry
                            }
                        }
                    }
                });
            }
        });

        // add to the network request queue
        ApiHelper.getSingleton().addRequest(r);

    }


    private String getDataPath() {
        return String.format("%s/tmp/%s", ApplicationContextReference.getContext().getCacheDir().getAbsolutePath(), UPLOAD_FOLDER_NAME);
    }


    /**
     * In-memory state for one upload file; its fields are changed only on the executor thread.
     */
    private static class UploadJob {
        public com.mushroomlabs.UploadQueue.upload_message message;
        long creationTick;
        /**
         * Time of the latest dispatch, compared with the scan time to expire jobs after 90 s.
         */
        long startProcessingTick;
        public int uniqueId;
        String filePath;
        /**
         * True when the job should be sent on the next scan; cleared when sent and set again by a
         * retry.
         */
        boolean readyToProcess;
        int retryCount;
        boolean deleted;    // because multiple change/delete on the same job, insert this flag to mark if the job has been deleted.
    }

}
