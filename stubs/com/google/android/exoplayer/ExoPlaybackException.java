/*
 * Small replacement for ExoPlayer 1.x's playback error (not the ExoPlayer library).
 */
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
