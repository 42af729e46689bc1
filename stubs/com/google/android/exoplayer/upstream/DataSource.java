/*
 * Small replacement for ExoPlayer 1.x's data source (not the ExoPlayer library): how a URI's
 * media is read. setSourceOf points the MediaPlayer that reads it at the URI.
 */
package com.google.android.exoplayer.upstream;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    void setSourceOf(MediaPlayer player, Uri uri) throws IOException;
}
