// Stand-in for the Google Cast framework (play-services-cast-framework): the real one needs the Google Play
// services app on a device and throws under Robolectric. No cast device is ever connected here.
package com.google.android.gms.cast.framework.media;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The media notification's actions; the defaults are the real library's. */
public final class NotificationOptions {

    public static final List<String> DEFAULT_ACTIONS = Collections.unmodifiableList(Arrays.asList(
            "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
            "com.google.android.gms.cast.framework.action.STOP_CASTING"));
    public static final int[] DEFAULT_COMPACT_VIEW_ACTION_INDICES = {0, 1};

    private final List<String> actions;
    private final int[] compatActionIndices;
    private final long skipStepMs;
    private final String targetActivityClassName;

    private NotificationOptions(Builder builder) {
        actions = builder.actions;
        compatActionIndices = builder.compatActionIndices;
        skipStepMs = builder.skipStepMs;
        targetActivityClassName = builder.targetActivityClassName;
    }

    public List<String> getActions() {
        return actions;
    }

    public long getSkipStepMs() {
        return skipStepMs;
    }

    public static final class Builder {
        private List<String> actions = DEFAULT_ACTIONS;
        private int[] compatActionIndices = DEFAULT_COMPACT_VIEW_ACTION_INDICES;
        private long skipStepMs = 10000L;
        private String targetActivityClassName;

        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            if (actions == null || compatActionIndices == null) throw new IllegalArgumentException("actions and indices must not be null");
            this.actions = actions;
            this.compatActionIndices = compatActionIndices.clone();
            return this;
        }

        public Builder setSkipStepMs(long skipStepMs) {
            if (skipStepMs <= 0) throw new IllegalArgumentException("skipStepMs must be positive.");
            this.skipStepMs = skipStepMs;
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            this.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(this);
        }
    }
}
