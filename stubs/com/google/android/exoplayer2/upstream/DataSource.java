// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/** Where read data comes from: open, read until it gives C.RESULT_END_OF_INPUT, close. */
public interface DataSource {

    /** Makes a data source for each load. */
    interface Factory {
        DataSource createDataSource();
    }

    /** Returns the number of bytes that can be read. */
    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
