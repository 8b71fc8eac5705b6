// Stand-in for ijkplayer's AbstractMediaPlayer: the members the app calls.
package tv.danmaku.ijk.media.player;

public abstract class AbstractMediaPlayer implements IMediaPlayer {

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(long msec);

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract boolean isPlaying();

    public final void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public final void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    protected final void notifyOnPrepared() {
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
    }

    /**
     * The listener's result is dropped here, while ijkplayer's version returns it, and false when
     * no listener is set.
     */
    protected final void notifyOnError(int what, int extra) {
        if (onErrorListener != null) onErrorListener.onError(this, what, extra);
    }
}
