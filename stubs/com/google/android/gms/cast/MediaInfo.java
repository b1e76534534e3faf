// Stand-in for the Google Cast framework (play-services-cast-framework): the real one needs the Google Play
// services app on a device and throws under Robolectric. No cast device is ever connected here.
package com.google.android.gms.cast;

/** What a receiver would play: URL, stream type, content type and metadata. With no device, nothing reads them. */
public class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;

    MediaInfo() {
    }

    public static class Builder {

        public Builder(String contentId) {
            if (contentId == null) throw new IllegalArgumentException("contentID cannot be null");
        }

        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo();
        }
    }
}
