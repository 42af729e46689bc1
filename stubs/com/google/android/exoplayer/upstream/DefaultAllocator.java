/*
 * Small replacement for ExoPlayer 1.x's default allocator (not the ExoPlayer library). The
 * MediaPlayer keeps its own buffers, so the segment size is not used.
 */
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    public DefaultAllocator(int individualAllocationSize) {
    }
}
