/*
 * Token callback that removes one item from the user's favourites list: it regenerates a session
 * from the new token and the stored session token, then asks ContentApi to remove the item by id
 * and type. On success the activity reloads the whole list. Token and removal failures go to the
 * activity's error dialog.
 */
package app.favs;

import android.content.Context;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.favs.FavsActivity;

/**
 * Favs remove callback.
 */
public class FavsRemoveCallback implements TokenCallback {

    public final FavsTask task;
    public final Context context;
    public final String sessionToken;
    /**
     * Id and type are passed unchanged to removeFromList; this class does not check them.
     */
    public final String itemId;
    public final String itemType;

    /**
     * Constructor.
     * @param task The task that owns the callback instance.
     * @param context The context.
     * @param sessionToken The stored session token.
     * @param itemId The item id.
     * @param itemType The item type.
     */
    public FavsRemoveCallback(FavsTask task, Context context, String sessionToken, String itemId, String itemType) {
        this.task = task;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
        this.itemType = itemType;
    }

    /**
     * Removes one item from the favourites list after a token and a session are obtained for
     * sessionToken.
     */
    @Override
    public void onResult(final boolean tokenSuccess, final String token, final String tokenErrorMessage) {

        if (tokenSuccess) {
            AppService appService = new AppService(context);

            /*
             * Get session
             */
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String sessionId, String errorMessage) {
	            	ContentApi contentApi = new ContentApi(context);
	            	
	            	// Uses the same token that produced the session, paired with the regenerated
	            	// session id.
	            	contentApi.removeFromList(token, sessionId, itemId, itemType, new ObjectCallback() {
		                @Override
		                public void onResult(final boolean success, Object object, final String errorMessage) {
		                    if (success) {
                                // After a successful removal the full list is fetched again with
                                // loadFavorites, so the screen shows the server's list rather than
                                // a locally edited one.
                                FavsTask.postRemoved(task, new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object target) {
                                        FavsActivity fragment = (FavsActivity) target;
                                        fragment.loadFavorites();
                                    }
                                });
		                    } else {
                                // Removal errors open an error dialog instead of calling
                                // handleError as the load path does, so the list already on screen
                                // is left as it is.
                                FavsTask.postRemoveError(task, new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object target) {
                                        FavsActivity fragment = (FavsActivity) target;
                                        fragment.showErrorDialog(new Throwable(errorMessage));
                                    }
                                });
		                    }
		                }
		            });
                }
            });
        } else {
            // On token failure nothing is sent to the server and the token error message is shown
            // in the dialog.
            FavsTask.postRemoveNoSession(task, new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object target) {
                    FavsActivity fragment = (FavsActivity) target;
                    fragment.showErrorDialog(new Throwable(tokenErrorMessage));
                }
            });
        }
    }
}
