package app.favs;

import icepick.Icepick;
import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.favs.FavsActivity;

/**
 * Favs data task.
 */
public class FavsTask extends ViewReadyFragment<FavsActivity> {
    /**
     * Log tag shared by the favourites callbacks.
     */
    public static String TAG = "e";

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
     * Post {@linkplain FavsTask} loaded.
     * @param task The receiver instance.
     * @param callback The {@linkplain app.ui.fragment.ViewReadyFragment.ViewReadyCallback}.
     */
    public static void postFavsLoaded(FavsTask task, ViewReadyCallback callback) {
        // Every post method forwards to whenReady; the separate names only label the outcome at
        // the call site.
        task.whenReady(callback);
    }

    /**
     * Post {@linkplain FavsTask} load error.
     * @param task The receiver instance.
     * @param callback The {@linkplain app.ui.fragment.ViewReadyFragment.ViewReadyCallback}.
     */
    public static void postLoadError(FavsTask task, ViewReadyCallback callback) {
        task.whenReady(callback);
    }

    /**
     * Post {@linkplain FavsTask} no session.
     * @param task The receiver instance.
     * @param callback The {@linkplain app.ui.fragment.ViewReadyFragment.ViewReadyCallback}.
     */
    public static void postNoSession(FavsTask task, ViewReadyCallback callback) {
        task.whenReady(callback);
    }

    /**
     * Post {@linkplain FavsTask} removed.
     * @param task The receiver instance.
     * @param callback The {@linkplain app.ui.fragment.ViewReadyFragment.ViewReadyCallback}.
     */
    public static void postRemoved(FavsTask task, ViewReadyCallback callback) {
        task.whenReady(callback);
    }

    /**
     * Post {@linkplain FavsTask} remove error.
     * @param task The receiver instance.
     * @param callback The {@linkplain app.ui.fragment.ViewReadyFragment.ViewReadyCallback}.
     */
    public static void postRemoveError(FavsTask task, ViewReadyCallback callback) {
        task.whenReady(callback);
    }

    /**
     * Post {@linkplain FavsTask} remove no session.
     * @param task The receiver instance.
     * @param callback The {@linkplain app.ui.fragment.ViewReadyFragment.ViewReadyCallback}.
     */
    public static void postRemoveNoSession(FavsTask task, ViewReadyCallback callback) {
        task.whenReady(callback);
    }

    @Override
    public void onSave(Bundle outState) {
        Icepick.saveInstanceState(this, outState);
    }
}
