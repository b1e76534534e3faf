// Stand-in for the Google Cast framework (play-services-cast-framework): the real one needs the Google Play
// services app on a device and throws under Robolectric. No cast device is ever connected here.
package com.google.android.gms.cast.framework.media;

/** Media options within CastOptions; they only matter to a connected device, so none is kept. */
public final class CastMediaOptions {

    private CastMediaOptions() {
    }

    public static final class Builder {

        public Builder setMediaIntentReceiverClassName(String className) {
            return this;
        }

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions();
        }
    }
}
