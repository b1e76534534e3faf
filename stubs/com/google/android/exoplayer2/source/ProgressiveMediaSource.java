// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here. Of the extractors it
// keeps only the first check that the real MP4 extractor makes: an "ftyp" box at byte 4.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A single file read through a data source from the factory. */
public final class ProgressiveMediaSource implements MediaSource {

    private final DataSource.Factory dataSourceFactory;
    private final MediaItem mediaItem;

    private ProgressiveMediaSource(DataSource.Factory dataSourceFactory, MediaItem mediaItem) {
        this.dataSourceFactory = dataSourceFactory;
        this.mediaItem = mediaItem;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(dataSourceFactory, mediaItem);
        }
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /** Opens a data source and reads the start of the file; throws when it is no MP4 file (no ftyp box). */
    public void sniff() throws IOException {
        DataSource source = dataSourceFactory.createDataSource();
        byte[] head = new byte[8];
        int filled = 0;
        try {
            source.open(new DataSpec(mediaItem.uri));
            while (filled < head.length) {
                int read = source.read(head, filled, head.length - filled);
                if (read < 0) break;
                filled += read;
            }
        } finally {
            source.close();
        }
        if (filled < head.length || !"ftyp".equals(new String(head, 4, 4, StandardCharsets.ISO_8859_1))) {
            throw new IOException("None of the available extractors could read the stream: no ftyp box at byte 4");
        }
    }
}
