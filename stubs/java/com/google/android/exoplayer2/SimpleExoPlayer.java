// Stand-in for ExoPlayer 2's SimpleExoPlayer: the members the app calls, over the shared HlsPlayback model.
// prepare() loads the playlist; a failure is the error state (idle + onPlayerError).
package com.google.android.exoplayer2;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    /** C.TIME_UNSET: the duration of a live stream or of one not loaded yet. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final class Builder {
        /**
         * The context is ignored in this stub, while ExoPlayer's builder keeps it to create the
         * player's renderers and other parts.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    private final List<EventListener> listeners = new ArrayList<>();
    private final HlsPlayback playback = new HlsPlayback();
    private MediaItem item;
    private int state = STATE_IDLE;
    private boolean playWhenReady;

    private SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setMediaItem(MediaItem item) {
        this.item = item;
    }

    /** No picture: the surface is accepted and left empty. */
    public void setVideoSurfaceView(SurfaceView view) {
    }

    public void prepare() {
        setState(STATE_BUFFERING);
        playback.load(item.uri, new HlsPlayback.Callback() {
            @Override
            public void onLoaded(Exception error) {
                if (error != null) {
                    setState(STATE_IDLE);
                    for (EventListener l : new ArrayList<>(listeners)) l.onPlayerError(new ExoPlaybackException(error));
                    return;
                }
                playback.setPlaying(playWhenReady);
                setState(STATE_READY);
            }
        });
    }

    private void setState(int state) {
        this.state = state;
        // Listeners are told on every call here, even when the state is the same as before, while
        // ExoPlayer reports only real changes of state.
        for (EventListener l : new ArrayList<>(listeners)) l.onPlaybackStateChanged(state);
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return playback.duration < 0 ? TIME_UNSET : playback.duration;
    }

    public long getCurrentPosition() {
        return playback.position();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) playback.setPlaying(playWhenReady);
    }

    public void seekTo(long positionMs) {
        playback.seekTo(positionMs);
    }

    public void release() {
        playback.release();
        listeners.clear();
        state = STATE_IDLE;
    }
}
