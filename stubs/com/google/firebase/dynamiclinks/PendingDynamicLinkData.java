// Stand-in for Firebase Dynamic Links (firebase-dynamic-links): not served here, and the real one needs Google's
// services to resolve short links. Here the link is the Intent's own data Uri.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /** The deep link the dynamic link stands for. */
    public Uri getLink() {
        return link;
    }
}
