/*
 * Small replacement for ExoPlayer 1.x's codec selector (not the ExoPlayer library): the
 * MediaPlayer chooses its own codecs, so DEFAULT is the only choice.
 */
package com.google.android.exoplayer;

public final class MediaCodecSelector {

    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
