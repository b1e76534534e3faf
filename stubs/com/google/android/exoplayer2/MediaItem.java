// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here. No media is decoded:
// the player "plays by the clock".
package com.google.android.exoplayer2;

import android.net.Uri;

/** What to play: a Uri, optionally clipped to end at a position (which the stand-in then takes as its length). */
public final class MediaItem {

    final Uri uri;
    final long clipEndPositionMs;

    private MediaItem(Uri uri, long clipEndPositionMs) {
        this.uri = uri;
        this.clipEndPositionMs = clipEndPositionMs;
    }

    public static MediaItem fromUri(String uri) {
        return new Builder().setUri(uri).build();
    }

    public static MediaItem fromUri(Uri uri) {
        return new Builder().setUri(uri).build();
    }

    public static final class Builder {
        private Uri uri;
        private long clipEndPositionMs = C.TIME_UNSET;

        public Builder setUri(String uri) {
            this.uri = uri == null ? null : Uri.parse(uri);
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setClipEndPositionMs(long clipEndPositionMs) {
            this.clipEndPositionMs = clipEndPositionMs;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri, clipEndPositionMs);
        }
    }
}
