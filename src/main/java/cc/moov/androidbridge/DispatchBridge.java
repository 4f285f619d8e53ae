/*
 * Runs native callbacks on a Java Handler, either at once or after a delay. Each callback travels
 * in a holder that owns a native handle and frees it at most once.
 */
package cc.moov.androidbridge;

import android.os.Handler;

public class DispatchBridge {
    public static class CallbackHolder {
        long handle;

        CallbackHolder(long handle_) {
            handle = handle_;
        }

        void release() {
            // Zeroing the handle makes later release calls, including the one from finalize, do
            // nothing.
            if (handle != 0) {
                nativeRelease(handle);
                handle = 0;
            }
        }

        /**
         * Frees the handle if the holder is collected without its callback ever having run.
         */
        protected void finalize() throws Throwable {
            super.finalize();

            release();
        }

        private static native void nativeInvoke(long handle);
        private static native void nativeRelease(long handle);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class.
     */
    private static final Handler mHandler = new Handler();

    private static void dispatchAsync(final CallbackHolder callbackHolder) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CallbackHolder.nativeInvoke(callbackHolder.handle);
                callbackHolder.release();
            }
        });
    }

    private static void dispatchAfter(final CallbackHolder callbackHolder, double delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CallbackHolder.nativeInvoke(callbackHolder.handle);
                callbackHolder.release();
            }
        }, (int)(1000 * delay));
    }
}
