// Stand-in for the Google Cast framework (play-services-cast-framework): the real one needs the Google Play
// services app on a device and throws under Robolectric. No cast device is ever connected here.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

/** Title and pictures of a media item. With no device, nothing reads them. */
public class MediaMetadata {

    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

    public MediaMetadata(int mediaType) {
    }

    public void putString(String key, String value) {
    }

    public void addImage(WebImage image) {
    }
}
