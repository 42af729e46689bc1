/*
 * Small replacement for ExoPlayer 1.x's player (not the ExoPlayer library): it hands the source of
 * the renderers it is prepared with on to android.media.MediaPlayer, which decodes and plays both
 * tracks. Messages reach the renderers (the video surface, the audio volume). Listeners hear of
 * state changes and errors on the main thread, as posts, so one added just after prepare hears
 * them all.
 */
package com.google.android.exoplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    public static final class Factory {
        /** One MediaPlayer plays every track, so the renderer count needs no setting up. */
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer();
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    private ExoPlayer() {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void prepare(TrackRenderer... renderers) {
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
            setState(STATE_READY);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(STATE_READY);
            }
            return false;
        });
        player.setOnCompletionListener(mp -> setState(STATE_ENDED));
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new ExoPlaybackException("MediaPlayer error " + what + " (" + extra + ")"));
            return true;
        });
        try {
            renderers[0].source.setSourceOf(player);
            player.prepareAsync();
            setState(STATE_BUFFERING);
        } catch (IOException | RuntimeException e) {
            fail(new ExoPlaybackException(e));
        }
    }

    /** Hands the message to its renderer, which applies it to the MediaPlayer. */
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
        if (player == null) {
            return;
        }
        try {
            target.handleMessage(player, messageType, message);
        } catch (RuntimeException e) {
            fail(new ExoPlaybackException(e));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                player.start();
            } else {
                player.pause();
            }
        }
        main.post(() -> {
            for (Listener listener : listeners) {
                listener.onPlayWhenReadyCommitted();
            }
        });
    }

    /** Seeking an ended clip while it should play starts it again. */
    public void seekTo(long positionMs) {
        if (!prepared) {
            return;
        }
        player.seekTo((int) positionMs);
        if (state == STATE_ENDED && playWhenReady) {
            player.start();
            setState(STATE_READY);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        state = STATE_IDLE;
    }

    private void fail(ExoPlaybackException error) {
        release();
        main.post(() -> {
            for (Listener listener : listeners) {
                listener.onPlayerError(error);
            }
        });
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        state = newState;
        boolean play = playWhenReady;
        main.post(() -> {
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(play, newState);
            }
        });
    }
}
