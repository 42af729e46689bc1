/*
 * Small replacement for ExoPlayer 1.x's buffer allocator (not the ExoPlayer library). The
 * MediaPlayer keeps its own buffers, so an allocator only stands for the buffer setting.
 */
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
