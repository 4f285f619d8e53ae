// Stand-in for ExoPlayer r1 com.google.android.exoplayer.upstream.AssetDataSource (not served by
// any registry here): reads the app asset named by a URI's path (a leading "/android_asset/" or
// "/" is dropped).
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public final class AssetDataSource implements DataSource {
    private final Context mContext;

    public AssetDataSource(Context context) {
        mContext = context;
    }

    @Override
    public void setDataSourceOf(MediaPlayer player, Uri uri) throws IOException {
        String path = uri.getPath();
        if (path.startsWith("/android_asset/")) path = path.substring("/android_asset/".length());
        else if (path.startsWith("/")) path = path.substring(1);
        try (AssetFileDescriptor fd = mContext.getAssets().openFd(path)) {
            player.setDataSource(fd);
        }
    }
}
