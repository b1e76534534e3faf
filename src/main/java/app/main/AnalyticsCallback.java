/*
 * Each stage of this chain is started only from inside the previous stage's callback: a fresh
 * token, then a session regenerated from the stored session token, then the add request, then the
 * beacon. All view work is wrapped in ViewReadyCallback objects handed to MainPresenter and cast
 * to MainActivity when they run. A failed token makes no network call and goes straight to an
 * error dialog.
 */
package app.main;

import android.content.Context;
import android.util.Log;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import app.util.SessionUtils;
import tv.galvetia.android.modules.mobile.main.MainActivity;

/**
 * Adds the item to the user's list, sends a beacon, then refreshes the content.
 * Only the add result decides between a refresh and an error dialog.
 */
public class AnalyticsCallback implements TokenCallback {

    /**
     * Presenter through which every view update of this chain is routed.
     */
    public final MainPresenter presenter;
    public final Context context;
    /**
     * Stored session token, exchanged together with each fresh token for the session sent with the
     * add request.
     */
    public final String sessionToken;
    /**
     * Item id and content type are passed unchanged both to addToList and to the beacon request.
     */
    public final String itemId;
    public final String contentType;

    public AnalyticsCallback(MainPresenter presenter, Context context, String sessionToken, String itemId, String contentType) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
        this.contentType = contentType;
    }

    /**
     * Called with the outcome of obtaining a token; success starts the network chain, failure
     * shows the token error.
     */
    @Override
    public void onResult(final boolean success, final String token, final String error) {

        if (success) {
            final AppService appService = new AppService(context);
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, final String session, String error) {

                    final ContentApi api = new ContentApi(context);
                    // Both the fresh token and the regenerated session go with the add request.
                    api.addToList(token, session, itemId, contentType, new ObjectCallback() {
                        @Override
                        public void onResult(final boolean success, final Object result, final String error) {
                            if (success) {
                                // The user id comes from the user_id preference and falls back to
                                // an empty string when none is stored.
                                final String userId = SessionUtils.getPreferenceOrDefault(context, "user_id", "");
                                // The runtime class name of the context is sent as the beacon's
                                // first argument.
                                final String className = context.getClass().getName();

                                BeaconRequest beaconRequest = new BeaconRequest(context);
                                beaconRequest.requestAsset(className, "60", userId, itemId, contentType, new ObjectCallback() {
                                    @Override
                                    public void onResult(final boolean success, Object result, String error) {

                                        // Beacon failures are only logged under the shared tag;
                                        // they do not change what the view does next.
                                        Log.d(MainPresenter.TAG, (success) ? "doBeaconAnalyticsUserFavs success" : "doBeaconAnalyticsUserFavs error");

                                        // The view is updated whether or not the beacon succeeded
                                        MainPresenter.showAnalyticsDone(presenter, new ViewReadyCallback() {
                                            @Override public void onReady(Object activity) {
                                                MainActivity mainActivity = (MainActivity) activity;
                                                // 8 is View.GONE, so the loading bar is hidden and
                                                // gives up its layout space before refreshContent is
                                                // called with 0.
                                                mainActivity.loaderPb.setVisibility(8);
                                                mainActivity.refreshContent(0);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // The add request's error text becomes the message of the
                                // Throwable shown in the dialog.
                                MainPresenter.showAnalyticsError(presenter, new ViewReadyCallback() {
                                    @Override public void onReady(Object activity) {
                                        Throwable throwable = new Throwable(error);
                                        ((MainActivity) activity).showErrorDialog(throwable);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // Offline path: no request is made, and the token error is shown in the same kind of
            // dialog as an add failure.
            MainPresenter.showAnalyticsOffline(presenter, new ViewReadyCallback() {
                @Override public void onReady(Object activity) {
                    Throwable throwable = new Throwable(error);
                    ((MainActivity) activity).showErrorDialog(throwable);
                }
            });
        }

    }
}
