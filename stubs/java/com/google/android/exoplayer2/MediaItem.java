// Stand-in for ExoPlayer's MediaItem (ExoPlayer is not in any registry here): only a URI.
package com.google.android.exoplayer2;

public final class MediaItem {

    final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
