// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here. No media is decoded:
// the player "plays by the clock".
package com.google.android.exoplayer2;

public final class C {

    /** A time that is not known or not set. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** What a read gives at the end of the data. */
    public static final int RESULT_END_OF_INPUT = -1;

    private C() {
    }
}
