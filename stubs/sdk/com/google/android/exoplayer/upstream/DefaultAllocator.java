// Stand-in for ExoPlayer r1 com.google.android.exoplayer.upstream.DefaultAllocator (not served by
// any registry here): the buffer settings of a sample source. MediaPlayer keeps its own buffers, so
// the stand-in allocates nothing.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator {
    private final int mIndividualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        mIndividualAllocationSize = individualAllocationSize;
    }
}
