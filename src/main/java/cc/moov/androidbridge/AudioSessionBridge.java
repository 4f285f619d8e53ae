package cc.moov.androidbridge;

import android.content.Context;
import android.media.AudioManager;

import cc.moov.OutputGlobals;

/**
 * The app's audio session: while active, the app holds audio focus and other apps' audio ducks
 * under the coach's voice and sounds. Inactive gives focus back, for example before another
 * player (a video) takes over.
 */
public class AudioSessionBridge {

    private static AudioSessionBridge sSingleton;

    private final AudioManager mAudioManager;
    private boolean mActive;

    private final AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            OutputGlobals.system("Audio focus changed: %d", focusChange);
        }
    };

    public static AudioSessionBridge getSingleton() {
        if (sSingleton == null) {
            synchronized (AudioSessionBridge.class) {
                if (sSingleton == null) {
                    sSingleton = new AudioSessionBridge();
                }
            }
        }
        return sSingleton;
    }

    private AudioSessionBridge() {
        mAudioManager = (AudioManager) AndroidBridge.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Requesting focus again while active, or abandoning it while inactive, does nothing.
     */
    public synchronized void setActive(boolean active) {
        if (mAudioManager == null || active == mActive) {
            return;
        }

        if (active) {
            int result = mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            mActive = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            mAudioManager.abandonAudioFocus(mFocusChangeListener);
            mActive = false;
        }
    }
}
