// Stand-in for ExoPlayer 2's MediaItem: only a URI.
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
