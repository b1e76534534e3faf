// Stand-in for the Google Cast framework (play-services-cast-framework): the real one needs the Google Play
// services app on a device and throws under Robolectric. No cast device is ever connected here.
package com.google.android.gms.cast.framework.media;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The media notification's actions; the defaults are the real library's. The notification only shows while a
 * device is connected, so the builder checks its arguments as the real one does and keeps none.
 */
public final class NotificationOptions {

    public static final List<String> DEFAULT_ACTIONS = Collections.unmodifiableList(Arrays.asList(
            "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
            "com.google.android.gms.cast.framework.action.STOP_CASTING"));
    public static final int[] DEFAULT_COMPACT_VIEW_ACTION_INDICES = {0, 1};

    private NotificationOptions() {
    }

    public static final class Builder {

        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            if (actions == null || compatActionIndices == null) throw new IllegalArgumentException("actions and indices must not be null");
            return this;
        }

        public Builder setSkipStepMs(long skipStepMs) {
            if (skipStepMs <= 0) throw new IllegalArgumentException("skipStepMs must be positive.");
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions();
        }
    }
}
