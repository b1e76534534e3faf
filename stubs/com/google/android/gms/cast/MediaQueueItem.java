// Stand-in for the Google Cast framework (play-services-cast-framework): the real one needs the Google Play
// services app on a device and throws under Robolectric. No cast device is ever connected here.
package com.google.android.gms.cast;

/** One entry of a receiver's play queue. With no device, nothing reads it. */
public class MediaQueueItem {

    MediaQueueItem() {
    }

    public static class Builder {

        public Builder(MediaInfo media) {
            if (media == null) throw new IllegalArgumentException("media cannot be null.");
        }

        public Builder setAutoplay(boolean autoplay) {
            return this;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem();
        }
    }
}
