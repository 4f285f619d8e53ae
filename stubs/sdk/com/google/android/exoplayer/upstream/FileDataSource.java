// Stand-in for ExoPlayer r1 com.google.android.exoplayer.upstream.FileDataSource (not served by any
// registry here): reads the local file named by a URI's path.
package com.google.android.exoplayer.upstream;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public final class FileDataSource implements DataSource {
    @Override
    public void setDataSourceOf(MediaPlayer player, Uri uri) throws IOException {
        player.setDataSource(uri.getPath());
    }
}
