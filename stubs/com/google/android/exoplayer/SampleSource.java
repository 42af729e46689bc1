/*
 * Small replacement for ExoPlayer 1.x's sample source (not the ExoPlayer library): where the
 * media comes from. setSourceOf gives it to the MediaPlayer that plays it.
 */
package com.google.android.exoplayer;

import android.media.MediaPlayer;

import java.io.IOException;

public interface SampleSource {

    void setSourceOf(MediaPlayer player) throws IOException;
}
