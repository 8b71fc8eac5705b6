// Stand-in for ExoPlayer's ExoPlaybackException (ExoPlayer is not in any registry here).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
