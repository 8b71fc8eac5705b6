// Stand-in for ExoPlayer 2's ExoPlaybackException.
package com.google.android.exoplayer2;

/**
 * This class holds only the cause and has no type field, unlike ExoPlayer's, whose type tells
 * source, renderer and unexpected errors apart.
 */
public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
