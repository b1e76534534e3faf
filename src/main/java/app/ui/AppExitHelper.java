package app.ui;

import android.app.Activity;

import tv.galvetia.android.common.app.MCNCApp;

/**
 * Back handling of screens that have no previous screen to return to. It acts on the app's
 * current (resumed) activity.
 */
public final class AppExitHelper {

    private AppExitHelper() {
    }

    /**
     * Leaves the app: finishes the current activity and every activity below it in the task.
     */
    public static void exit() {
        Activity activity = MCNCApp.instance.currentActivity;
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    /**
     * A plain back: closes only the current screen.
     */
    public static void handleBackPress() {
        Activity activity = MCNCApp.instance.currentActivity;
        if (activity != null) {
            activity.finish();
        }
    }
}
