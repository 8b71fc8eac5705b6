// Stand-in for ijkplayer's IjkMediaPlayer: the members the app calls, over the shared HlsPlayback model.
// prepareAsync() loads the playlist; a failure calls the error listener. No picture.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import com.google.android.exoplayer2.HlsPlayback;

public class IjkMediaPlayer extends AbstractMediaPlayer {

    private final HlsPlayback playback = new HlsPlayback();
    private String path;
    private boolean prepared;

    public void setDataSource(String path) {
        this.path = path;
    }

    /** No picture: the surface is accepted and left empty. */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        playback.load(path, new HlsPlayback.Callback() {
            @Override
            public void onLoaded(Exception error) {
                if (error != null) {
                    notifyOnError(1, -1004);
                } else {
                    prepared = true;
                    notifyOnPrepared();
                }
            }
        });
    }

    @Override
    public void start() {
        if (prepared) playback.setPlaying(true);
    }

    @Override
    public void pause() {
        playback.setPlaying(false);
    }

    @Override
    public void seekTo(long msec) {
        playback.seekTo(msec);
    }

    /** 0 for a live stream, as ijkplayer gives. */
    @Override
    public long getDuration() {
        return Math.max(0, playback.duration);
    }

    @Override
    public long getCurrentPosition() {
        return playback.position();
    }

    @Override
    public boolean isPlaying() {
        return playback.isPlaying();
    }

    public void release() {
        playback.release();
    }
}
