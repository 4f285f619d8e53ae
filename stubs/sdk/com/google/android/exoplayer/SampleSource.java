// Stand-in for ExoPlayer r1 com.google.android.exoplayer.SampleSource (not served by any registry
// here): where a renderer's media comes from. setDataSourceOf is the stand-in's own hook (not an
// ExoPlayer method): it points a MediaPlayer at the media.
package com.google.android.exoplayer;

import android.media.MediaPlayer;

import java.io.IOException;

public interface SampleSource {
    void setDataSourceOf(MediaPlayer player) throws IOException;
}
