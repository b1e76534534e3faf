// Stand-in for the Google Cast framework (play-services-cast-framework): the real one needs the Google Play
// services app on a device and throws under Robolectric. No cast device is ever connected here.
package com.google.android.gms.cast;

/** How a receiver application is launched; the defaults are all this app uses. */
public class LaunchOptions {

    public LaunchOptions() {
    }
}
