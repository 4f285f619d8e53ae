// Stand-in for ExoPlayer r1 com.google.android.exoplayer.util.PlayerControl (not served by any
// registry here): MediaPlayer-style play/pause control over an ExoPlayer; "playing" means the
// player is set to play when ready.
package com.google.android.exoplayer.util;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerControl {
    private final ExoPlayer mExoPlayer;

    public PlayerControl(ExoPlayer exoPlayer) {
        mExoPlayer = exoPlayer;
    }

    public boolean isPlaying() {
        return mExoPlayer.getPlayWhenReady();
    }

    public int getCurrentPosition() {
        return (int) mExoPlayer.getCurrentPosition();
    }

    public void start() {
        mExoPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        mExoPlayer.setPlayWhenReady(false);
    }
}
