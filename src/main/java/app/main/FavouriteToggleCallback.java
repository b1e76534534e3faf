/*
 * The removal follows the same nested order as the add flow: a token, then a session regenerated
 * from the stored session token, then removeFromList with both. A successful removal hides the
 * loader and calls refreshContent with 0. A failed removal or a failed token shows
 * MainActivity.showGenericError with the error text. All view work runs inside ViewReadyCallback
 * objects handed to MainPresenter.
 */
package app.main;

import android.content.Context;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import tv.galvetia.android.modules.mobile.main.MainActivity;

/**
 * Removes the item from the user's list. Despite the name, this class never adds.
 */
public class FavouriteToggleCallback implements TokenCallback {

    public final MainPresenter presenter;
    public final Context context;
    /**
     * Exchanged, together with each fresh token, for the session sent with the removal.
     */
    public final String sessionToken;
    /**
     * Item id and content type are passed unchanged to removeFromList.
     */
    public final String itemId;
    public final String contentType;

    public FavouriteToggleCallback(MainPresenter presenter, Context context, String sessionToken, String itemId, String contentType) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
        this.contentType = contentType;
    }

    /**
     * Called with the token outcome; only success starts any network request.
     */
    @Override
    public void onResult(final boolean success, final String token, final String error) {

        if (success) {
            final AppService appService = new AppService(context);
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, final String session, String error) {

                    final ContentApi api = new ContentApi(context);
                    api.removeFromList(token, session, itemId, contentType, new ObjectCallback() {
                        @Override
                        public void onResult(final boolean success, final Object result, final String error) {
                            if (success) {
                                MainPresenter.showFavouriteToggled(presenter, new ViewReadyCallback() {
                                    @Override public void onReady(Object activity) {
                                        MainActivity mainActivity = (MainActivity) activity;
                                        // 8 is View.GONE; the loader is hidden before
                                        // refreshContent is called with 0, the same steps the add
                                        // flow takes after success.
                                        mainActivity.loaderPb.setVisibility(8);
                                        mainActivity.refreshContent(0);
                                    }
                                });
                            } else {
                                MainPresenter.showFavouriteToggleError(presenter, new ViewReadyCallback() {
                                    @Override public void onReady(Object activity) {
                                        // The removal error text becomes the Throwable's message;
                                        // this flow uses showGenericError rather than the dialog
                                        // used by the add flow.
                                        Throwable throwable = new Throwable(error);
                                        ((MainActivity) activity).showGenericError(throwable);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // Token failure skips the session and removal calls and reports the token error the
            // same way.
            MainPresenter.showFavouriteToggleOffline(presenter, new ViewReadyCallback() {
                @Override public void onReady(Object activity) {
                    Throwable throwable = new Throwable(error);
                    ((MainActivity) activity).showGenericError(throwable);
                }
            });
        }

    }
}
