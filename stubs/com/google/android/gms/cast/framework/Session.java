// Stand-in for the Google Cast framework (play-services-cast-framework): the real one needs the Google Play
// services app on a device and throws under Robolectric. No cast device is ever connected here.
package com.google.android.gms.cast.framework;

/** A connection to a receiver; none is ever made here. */
public abstract class Session {

    Session() {
    }

    public boolean isConnected() {
        return false;
    }
}
