// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here. No media is decoded:
// the player "plays by the clock".
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure; here only the media source can fail (a missing file, or data that is no MP4 file). */
public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
