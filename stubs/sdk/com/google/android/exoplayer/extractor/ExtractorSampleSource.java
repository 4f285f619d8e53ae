// Stand-in for ExoPlayer r1 com.google.android.exoplayer.extractor.ExtractorSampleSource (not
// served by any registry here): the media at a URI, read through a DataSource. Buffering is left
// to MediaPlayer, so the allocator and buffer size change nothing.
package com.google.android.exoplayer.extractor;

import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;

import java.io.IOException;

public final class ExtractorSampleSource implements SampleSource {
    private final Uri mUri;
    private final DataSource mDataSource;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, DefaultAllocator allocator, int requestedBufferSize) {
        mUri = uri;
        mDataSource = dataSource;
    }

    @Override
    public void setDataSourceOf(MediaPlayer player) throws IOException {
        mDataSource.setDataSourceOf(player, mUri);
    }
}
