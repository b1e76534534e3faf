// Stand-in for Google Play Core in-app updates (com.google.android.play:core): not served here, and the real one
// asks the Play Store app. This app store answers that no update is available, unless a test offers one.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
