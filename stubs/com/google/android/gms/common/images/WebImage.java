// Stand-in for the Google Cast framework (play-services-cast-framework): the real one needs the Google Play
// services app on a device and throws under Robolectric. No cast device is ever connected here.
package com.google.android.gms.common.images;

import android.net.Uri;

/** A picture by URL, with its size when known (0 when not). With no device, nothing reads it. */
public final class WebImage {

    public WebImage(Uri url, int width, int height) {
        if (url == null) throw new IllegalArgumentException("url cannot be null");
    }
}
