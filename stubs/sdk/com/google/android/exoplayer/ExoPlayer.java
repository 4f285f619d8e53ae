// Stand-in for ExoPlayer r1 com.google.android.exoplayer.ExoPlayer (not served by any registry
// here): the player interface with its factory, listener and component interfaces. The factory's
// player plays the audio renderer's source with Android's MediaPlayer (see ExoPlayerImpl).
package com.google.android.exoplayer;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayerImpl();
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    /** Something that takes messages through sendMessage, such as a renderer. */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void prepare(TrackRenderer... renderers);

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    int getPlaybackState();

    long getCurrentPosition();

    void stop();

    void release();
}
