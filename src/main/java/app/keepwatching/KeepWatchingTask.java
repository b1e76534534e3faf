package app.keepwatching;

import icepick.Icepick;
import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.keep_watching.KeepWatchingActivity;

/**
 * Keep watching data task.
 */
public class KeepWatchingTask extends ViewReadyFragment<KeepWatchingActivity> {

    /**
     * Log tag used by the keep-watching callbacks.
     */
    public static String TAG = "d";

    /**
     * The pending callback list is created only when absent, so callbacks already queued are kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    /**
     * Post {@linkplain KeepWatchingTask} loaded.
     * @param task The receiver instance.
     * @param callback The {@linkplain app.ui.fragment.ViewReadyFragment.ViewReadyCallback}.
     */
    public static void postWatchingLoaded(KeepWatchingTask task, ViewReadyCallback callback) {
        // Every post method forwards to whenReady; the separate names only label the outcome at
        // the call site.
        task.whenReady(callback);
    }

    /**
     * Post {@linkplain KeepWatchingTask} load error.
     * @param task The receiver instance.
     * @param callback The {@linkplain app.ui.fragment.ViewReadyFragment.ViewReadyCallback}.
     */
    public static void postLoadError(KeepWatchingTask task, ViewReadyCallback callback) {
        task.whenReady(callback);
    }

    /**
     * Post {@linkplain KeepWatchingTask} no session.
     * @param task The receiver instance.
     * @param callback The {@linkplain app.ui.fragment.ViewReadyFragment.ViewReadyCallback}.
     */
    public static void postNoSession(KeepWatchingTask task, ViewReadyCallback callback) {
        task.whenReady(callback);
    }

    @Override
    public void onSave(Bundle outState) {
        Icepick.saveInstanceState(this, outState);
    }
}
