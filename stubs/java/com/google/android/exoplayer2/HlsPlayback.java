// Stand-in only, part of no library: the playback model that the SimpleExoPlayer and IjkMediaPlayer stand-ins share.
// It fetches the URL as an HLS playlist on a background thread; #EXT-X-ENDLIST gives the duration as the sum of
// #EXTINF, a live list has none. The position follows the clock while playing. No picture is rendered.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HlsPlayback {

    public interface Callback {
        /** On the main thread; error is null when the playlist was read. */
        void onLoaded(Exception error);
    }

    /** Milliseconds, or -1 for a live list (or before loading). */
    public long duration = -1;
    private boolean playing;
    private long base;
    private long since;
    private volatile boolean released;

    public void load(final String url, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                long d = -1;
                Exception error = null;
                try {
                    d = parse(fetch(url));
                } catch (Exception e) {
                    error = e;
                }
                final long length = d;
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) return;
                        duration = length;
                        callback.onLoaded(failure);
                    }
                });
            }
        }, "hls-load").start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }

    static long parse(String text) throws IOException {
        if (!text.startsWith("#EXTM3U")) throw new IOException("not an HLS playlist");
        if (!text.contains("#EXT-X-ENDLIST")) return -1;
        double seconds = 0;
        for (String line : text.split("\n")) {
            if (line.startsWith("#EXTINF:")) seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
        }
        return Math.round(seconds * 1000);
    }

    public long position() {
        long p = base + (playing ? SystemClock.elapsedRealtime() - since : 0);
        return duration > 0 ? Math.min(p, duration) : p;
    }

    public void setPlaying(boolean play) {
        base = position();
        since = SystemClock.elapsedRealtime();
        playing = play;
    }

    public void seekTo(long ms) {
        base = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        since = SystemClock.elapsedRealtime();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        released = true;
        setPlaying(false);
    }
}
