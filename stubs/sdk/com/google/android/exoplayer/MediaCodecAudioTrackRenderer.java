// Stand-in for ExoPlayer r1 com.google.android.exoplayer.MediaCodecAudioTrackRenderer (not served
// by any registry here): the audio of a sample source. Its volume (message MSG_SET_VOLUME, a Float)
// is applied to the MediaPlayer that the stand-in player plays it with.
package com.google.android.exoplayer;

import android.media.MediaPlayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    public static final int MSG_SET_VOLUME = 1;

    final SampleSource source;
    private float mVolume = 1f;
    private MediaPlayer mPlayer;

    public MediaCodecAudioTrackRenderer(SampleSource source) {
        this.source = source;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_VOLUME) {
            mVolume = (Float) message;
            if (mPlayer != null) mPlayer.setVolume(mVolume, mVolume);
        }
    }

    /** Called by the stand-in player when it starts or stops playing this renderer. */
    void bind(MediaPlayer player) {
        mPlayer = player;
        if (player != null) player.setVolume(mVolume, mVolume);
    }
}
