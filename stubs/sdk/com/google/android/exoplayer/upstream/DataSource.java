// Stand-in for ExoPlayer r1 com.google.android.exoplayer.upstream.DataSource (not served by any
// registry here): where bytes are read from. setDataSourceOf is the stand-in's own hook (not an
// ExoPlayer method): it points a MediaPlayer at the given URI's media.
package com.google.android.exoplayer.upstream;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    void setDataSourceOf(MediaPlayer player, Uri uri) throws IOException;
}
