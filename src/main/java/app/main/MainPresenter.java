/*
 * A fragment that sits between the asynchronous callbacks of this package and MainActivity. Every
 * static method takes a presenter and a ViewReadyCallback and hands the callback to whenReady,
 * inherited from ViewReadyFragment. The method names only mark which flow and outcome is calling;
 * all of them behave the same. onCreate prepares pendingCallbacks before Icepick restores state,
 * and onSave writes state back through Icepick.
 */
package app.main;

import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import icepick.Icepick;

public class MainPresenter extends ViewReadyFragment<MainActivity> {

    /**
     * Shared log tag for the Log.d calls in the callback classes.
     */
    public static final String TAG = "z";

    /**
     * pendingCallbacks is created only when it is still null, so a list that already exists on
     * this instance is kept.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        // Icepick copies this fragment's saved fields back from the bundle written by onSave.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    /**
     * Forwards the callback unchanged; every static method below is this same single call.
     */
    public static void deliverToView(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void dispatchToView(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    /**
     * Used by CategoriesCallback for a loaded menu; showCategoriesError and showCategoriesOffline
     * serve its failures.
     */
    public static void showCategories(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void queueForView(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void sendToView(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showCategoriesError(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showCategoriesOffline(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    /**
     * Entry points for FavouritesCallback: success, a non-Item result, a failed request and a
     * failed token.
     */
    public static void showFavourites(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showFavouritesUnknownError(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showFavouritesError(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showFavouritesOffline(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    /**
     * Entry points for ContinueWatchingCallback: the built section, and its failed fetch and
     * failed token.
     */
    public static void showContinueWatching(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showContinueWatchingError(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void scheduleForView(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showContinueWatchingOffline(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    /**
     * Entry points for AnalyticsCallback: finished beacon, failed add and failed token.
     */
    public static void showAnalyticsDone(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showAnalyticsError(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showAnalyticsOffline(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    /**
     * Entry points for FavouriteToggleCallback's successful removal and its two failure paths.
     */
    public static void showFavouriteToggled(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showFavouriteToggleError(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showFavouriteToggleOffline(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void forwardToView(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void relayToView(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void passToView(MainPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    /**
     * Icepick writes this fragment's managed fields into the bundle so onCreate can read them
     * back.
     */
    @Override public void onSave(Bundle savedInstanceState) {
        Icepick.saveInstanceState(this, savedInstanceState);
    }
}
