// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** Which data to read or write: where it is, from which offset, and its cache key. */
public final class DataSpec {

    public final Uri uri;
    /** Offset of this data within the whole stream (the cipher's counter starts from it). */
    public final long absoluteStreamPosition;
    public final long position;
    public final String key;

    /** All of the data at the Uri. */
    public DataSpec(Uri uri) {
        this(uri, 0, 0, -1, null, 0);
    }

    /** length (-1: to the end) and flags are taken as the real class takes them; nothing here reads them. */
    public DataSpec(Uri uri, long absoluteStreamPosition, long position, long length, String key, int flags) {
        this.uri = uri;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = position;
        this.key = key;
    }
}
