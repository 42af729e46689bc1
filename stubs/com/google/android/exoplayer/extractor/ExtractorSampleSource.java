/*
 * Small replacement for ExoPlayer 1.x's extractor sample source (not the ExoPlayer library): the
 * media at a URI, read through a data source. The MediaPlayer extracts and buffers it itself, so
 * the allocator and buffer size are not needed here.
 */
package com.google.android.exoplayer.extractor;

import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;

public final class ExtractorSampleSource implements SampleSource {

    private final Uri uri;
    private final DataSource dataSource;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    @Override
    public void setSourceOf(MediaPlayer player) throws IOException {
        dataSource.setSourceOf(player, uri);
    }
}
