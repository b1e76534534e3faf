// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/** Where written data goes: open, write any number of times, close. */
public interface DataSink {

    void open(DataSpec dataSpec) throws IOException;

    void write(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
