// Stand-in for ExoPlayer r1 com.google.android.exoplayer.TrackRenderer (not served by any registry
// here): something a player renders.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
}
