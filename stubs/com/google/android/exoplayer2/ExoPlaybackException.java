// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here. No media is decoded:
// the player "plays by the clock".
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure; here only the media source can fail (e.g. a local file that is not there). */
public final class ExoPlaybackException extends Exception {

    public static final int TYPE_SOURCE = 0;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    public IOException getSourceException() {
        return (IOException) getCause();
    }
}
