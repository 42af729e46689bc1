/*
 * Small replacement for ExoPlayer 1.x's audio renderer (not the ExoPlayer library): the audio
 * track of a source, played by the MediaPlayer at the volume sent with MSG_SET_VOLUME (0 mutes).
 */
package com.google.android.exoplayer;

import android.media.MediaPlayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    public static final int MSG_SET_VOLUME = 1;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector selector) {
        super(source);
    }

    @Override
    void handleMessage(MediaPlayer player, int messageType, Object message) {
        if (messageType == MSG_SET_VOLUME) {
            float volume = (Float) message;
            player.setVolume(volume, volume);
        }
    }
}
