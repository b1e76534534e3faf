// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

/** Media that the player loads itself, rather than from a MediaItem's Uri alone. */
public interface MediaSource {

    MediaItem getMediaItem();
}
