// Stand-in for ExoPlayer r1 com.google.android.exoplayer.ExoPlaybackException (not served by any
// registry here): a playback failure.
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
