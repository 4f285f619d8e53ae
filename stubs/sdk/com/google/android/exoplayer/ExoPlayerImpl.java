// Part of the stand-in for ExoPlayer r1 (not served by any registry here): the player that
// ExoPlayer.Factory makes. It plays the source of the first MediaCodecAudioTrackRenderer given to
// prepare() with Android's MediaPlayer, and reports IDLE / PREPARING / READY / ENDED and errors to
// its listeners on the thread that prepared it (or the main thread).
package com.google.android.exoplayer;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the chosen renderer's source through one MediaPlayer per prepare(), turning its prepared,
 * completion and error callbacks into READY, ENDED and an error followed by IDLE. Callbacks from a
 * MediaPlayer that has since been released are dropped by checking it against mPlayer.
 */
final class ExoPlayerImpl implements ExoPlayer {
    private final List<Listener> mListeners = new ArrayList<Listener>();
    private MediaPlayer mPlayer;
    private MediaCodecAudioTrackRenderer mRenderer;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;

    @Override
    public void prepare(TrackRenderer... renderers) {
        releasePlayer();
        for (TrackRenderer renderer : renderers) {
            if (renderer instanceof MediaCodecAudioTrackRenderer) {
                mRenderer = (MediaCodecAudioTrackRenderer) renderer;
                break;
            }
        }
        if (mRenderer == null) return;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mPlayer) return;
                if (mPlayWhenReady) mp.start();
                setState(STATE_READY);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mPlayer && mState == STATE_READY) setState(STATE_ENDED);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer) fail(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        mRenderer.bind(player);
        try {
            mRenderer.source.setDataSourceOf(player);
            player.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            fail(new ExoPlaybackException(e));
        }
    }

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /** Delivered at once; a null target (no renderer yet) is ignored. */
    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        if (target == null) return;
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            fail(e);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady != playWhenReady) {
            mPlayWhenReady = playWhenReady;
            if (mState == STATE_READY) {
                if (playWhenReady) mPlayer.start();
                else mPlayer.pause();
            }
            for (Listener listener : new ArrayList<Listener>(mListeners)) {
                listener.onPlayerStateChanged(mPlayWhenReady, mState);
            }
        }
        // Called at once, even when the flag did not change; ExoPlayer reports this only after a
        // change, once its playback thread has applied it.
        for (Listener listener : new ArrayList<Listener>(mListeners)) listener.onPlayWhenReadyCommitted();
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    /** After the end, seeking makes the player ready again (and playing, if it should play). */
    @Override
    public void seekTo(long positionMs) {
        // A seek made before the player is ready is dropped here, whereas ExoPlayer keeps it as a
        // pending position.
        if (mState != STATE_READY && mState != STATE_ENDED) return;
        mPlayer.seekTo((int) positionMs);
        if (mState == STATE_ENDED) {
            if (mPlayWhenReady) mPlayer.start();
            setState(STATE_READY);
        }
    }

    @Override
    public int getPlaybackState() {
        return mState;
    }

    @Override
    public long getCurrentPosition() {
        return mState == STATE_READY || mState == STATE_ENDED ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        mState = STATE_IDLE;
        mListeners.clear();
    }

    private void releasePlayer() {
        if (mRenderer != null) mRenderer.bind(null);
        mRenderer = null;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void fail(ExoPlaybackException error) {
        releasePlayer();
        for (Listener listener : new ArrayList<Listener>(mListeners)) listener.onPlayerError(error);
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        if (mState == state) return;
        mState = state;
        for (Listener listener : new ArrayList<Listener>(mListeners)) {
            listener.onPlayerStateChanged(mPlayWhenReady, state);
        }
    }
}
