/*
 * Drives a per-frame native callback with Choreographer. start posts a frame callback, and doFrame
 * calls into native code and reposts while the bridge is started. stop only clears the flag, so
 * the frame already pending ends the cycle without calling native code.
 */
package cc.moov.androidbridge;

import android.view.Choreographer;

public class DisplayLinkBridge implements Choreographer.FrameCallback {
    private Choreographer mChoreographer;
    private long mCppInstance;
    private boolean mStarted;
    /**
     * Prevents posting the same callback twice when start runs while a frame is already pending.
     */
    private boolean mPosted;

    private static DisplayLinkBridge createInstance(long cppInstance) {
        DisplayLinkBridge bridge = new DisplayLinkBridge();
        bridge.mStarted = false;
        bridge.mPosted = false;
        bridge.mChoreographer = Choreographer.getInstance();
        bridge.mCppInstance = cppInstance;
        return bridge;
    }

    private void start() {
        mStarted = true;
        post();
    }

    private void stop() {
        mStarted = false;
    }

    private void post() {
        if (!mPosted) {
            mChoreographer.postFrameCallback(this);
            mPosted = true;
        }
    }

    private native void nativeCallback(long cppInstance);

    @Override
    public void doFrame(long timestamp) {
        mPosted = false;
        if (mStarted) {
            nativeCallback(mCppInstance);
        }
        if (mStarted) {
            post();
        }
    }
}
