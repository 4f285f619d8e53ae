// Stand-in for ExoPlayer r1 com.google.android.exoplayer.FrameworkSampleSource (not served by any
// registry here): media read from a span of an open file descriptor.
package com.google.android.exoplayer;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public final class FrameworkSampleSource implements SampleSource {
    private final FileDescriptor mFileDescriptor;
    private final long mOffset;
    private final long mLength;

    public FrameworkSampleSource(FileDescriptor fileDescriptor, long fileDescriptorOffset, long fileDescriptorLength) {
        mFileDescriptor = fileDescriptor;
        mOffset = fileDescriptorOffset;
        mLength = fileDescriptorLength;
    }

    @Override
    public void setDataSourceOf(MediaPlayer player) throws IOException {
        player.setDataSource(mFileDescriptor, mOffset, mLength);
    }
}
