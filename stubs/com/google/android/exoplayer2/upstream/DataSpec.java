// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

/** Which data to read or write: where it is, from which offset, how much (-1: to the end), and its cache key. */
public final class DataSpec {

    public final Uri uri;
    /** Offset of this data within the whole stream (the cipher's counter starts from it). */
    public final long absoluteStreamPosition;
    public final long position;
    public final long length;
    public final String key;
    public final int flags;

    /** All of the data at the Uri. */
    public DataSpec(Uri uri) {
        this(uri, 0, 0, C.LENGTH_UNSET, null, 0);
    }

    public DataSpec(Uri uri, long absoluteStreamPosition, long position, long length, String key, int flags) {
        this.uri = uri;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }
}
