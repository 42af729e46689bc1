/*
 * Small replacement for ExoPlayer 1.x's video renderer (not the ExoPlayer library): the video
 * track of a source, drawn by the MediaPlayer on the surface sent with MSG_SET_SURFACE. The
 * MediaPlayer scales to fit (MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT) unless told otherwise,
 * the only mode the app asks for.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector selector,
            int videoScalingMode) {
        super(source);
    }

    @Override
    void handleMessage(MediaPlayer player, int messageType, Object message) {
        if (messageType == MSG_SET_SURFACE) {
            player.setSurface((Surface) message);
        }
    }
}
