// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here. No media is decoded:
// the player "plays by the clock".
package com.google.android.exoplayer2;

import android.net.Uri;

/** What to play: a Uri. */
public final class MediaItem {

    /** Read by the stand-in's player and media sources. */
    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri == null ? null : Uri.parse(uri));
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }
}
