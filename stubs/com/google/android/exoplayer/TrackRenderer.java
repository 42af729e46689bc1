/*
 * Small replacement for ExoPlayer 1.x's track renderer (not the ExoPlayer library): one track of
 * a source. The MediaPlayer decodes and renders it; the renderer applies the messages sent to it.
 */
package com.google.android.exoplayer;

import android.media.MediaPlayer;

public abstract class TrackRenderer {

    final SampleSource source;

    TrackRenderer(SampleSource source) {
        this.source = source;
    }

    abstract void handleMessage(MediaPlayer player, int messageType, Object message);
}
