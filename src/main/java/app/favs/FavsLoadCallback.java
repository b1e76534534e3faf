/*
 * Token callback that loads the user's favourites in three chained asynchronous steps: it
 * regenerates a session from the new token and the stored session token, fetches the user list
 * with that session, then copies the Item elements into a fresh list. Every result is delivered to
 * the FavsActivity through the owning FavsTask's whenReady, so the UI code runs in the view-ready
 * callbacks and not in the network callbacks. Token failure, fetch failure and an unexpected
 * result shape each end in the activity's handleError.
 */
package app.favs;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.catalog.list.CatalogListAdapter;
import app.model.ElementType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.favs.FavsActivity;
import tv.galvetia.android.telemuslim.R;

/**
 * Favs load callback.
 */
public class FavsLoadCallback implements TokenCallback {

    /**
     * Owning task; each UI update here is queued on it through whenReady, and its callbacks
     * receive the FavsActivity as their target.
     */
    public final FavsTask task;
    public final Context context;
    /**
     * Previously stored session token; it is sent together with the fresh token to regenerate the
     * session id used for the fetch.
     */
    public final String sessionToken;

    /**
     * Constructor.
     * @param task The task that owns the callback instance.
     * @param context The context.
     * @param sessionToken The stored session token.
     */
    public FavsLoadCallback(FavsTask task, Context context, String sessionToken) {
        this.task = task;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    @Override
    public void onResult(final boolean tokenSuccess, final String token, final String tokenErrorMessage) {
        // On token failure no network call is made; the token error message goes straight to the
        // no-session path at the end.
        if (tokenSuccess) {
            AppService appService = new AppService(context);

            // Get session
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String sessionId, String errorMessage) {
	            	ContentApi contentApi = new ContentApi(context);

		    		// The list is fetched with the same token that produced the session, paired
		    		// with the regenerated session id.
		    		contentApi.fetchUserList(token, sessionId, new ObjectCallback() {
		                @Override
		                public void onResult(final boolean success, Object object, final String errorMessage) {
		                    if (success) {
		                    	try {
		                    		 
		                    		// A new list is built so the UI never holds the raw result
		                    		// object; for example, three Item elements give a list of
		                    		// three.
		                    		final List<Item> favorites = new ArrayList<Item>();
		                    		
		                    		// A result that is not a List takes the else branch and is
		                    		// reported as an unknown error, not as an empty list.
		                    		if ((object) instanceof List) {

		                                for (int i=0; i < ((List<Item>)object).size(); i++){
		                                    if (((List<Item>)object).get(i) instanceof Item) {
		                                        Item bookmark = ((List<Item>)object).get(i);
		                                        favorites.add(bookmark);
		                                    }
		                                }

                                        // Everything below touches views, so it runs only in the
                                        // ready callback with the activity as target.
                                        FavsTask.postFavsLoaded(task, new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object target) {

                                                FavsActivity fragment = (FavsActivity) target;

                                                fragment.loaderPb.setVisibility(View.GONE);

                                                // Each favourite is set to CATEGORY_COLUMN and
                                                // marked isFavourite before the adapter sees it.
                                                for (Item item : (List<Item>)favorites) {
                                                    item.elementType = ElementType.CATEGORY_COLUMN;
                                                    item.isFavourite = true;
                                                }

                                                // Reverses in place, so a fetched A, B, C is shown
                                                // as C, B, A; the activity field and the adapter
                                                // then share this one list object.
                                                Collections.reverse(favorites);
                                                fragment.favorites = favorites;
                                                CatalogListAdapter adapter = fragment.adapter;
                                                adapter.items = favorites;
                                                // The adapter is refreshed even for an empty result,
                                                // which clears any rows shown by an earlier load.
                                                adapter.notifyDataSetChanged();

                                                // With zero favourites, the refreshed empty list
                                                // stays on screen and an alert built from the
                                                // favs_empty strings is shown, using
                                                // FavsEmptyCloseListener as its action.
                                                if (fragment.favorites.size() == 0) {
                                                    fragment.showAlertDialog(fragment.getString(R.string.favs_empty_title),
                                                            fragment.getString(R.string.favs_empty_message_title),
                                                            fragment.getString(R.string.error_close_title),
                                                            true,
                                                            new FavsEmptyCloseListener(fragment));
                                                }
                                            }
                                        });
                                    } else {
                                        Log.d(FavsTask.TAG, "Errror casting favs");
                                        // Calls whenReady directly; the postX helpers on FavsTask
                                        // do exactly the same.
                                        task.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object target) {
                                                FavsActivity fragment = (FavsActivity) target;
                                                fragment.handleError(new Throwable(context.getString(R.string.error_unknown)));
                                            }
                                        });
                                    }
		                    		
		                    	} catch(ClassCastException cce) {
		                			// A ClassCastException raised while reading the list elements
		                			// is reported the same way as a non-List result.
		                			Log.d(FavsTask.TAG, "Errror casting favs");
                                    task.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object target) {
                                            FavsActivity fragment = (FavsActivity) target;
                                            fragment.handleError(new Throwable(context.getString(R.string.error_unknown)));
                                        }
                                    });
		                		}
		                    } else {
                                // On fetch failure the server's error message is passed to
                                // handleError as-is.
                                FavsTask.postLoadError(task, new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object target) {
                                        FavsActivity fragment = (FavsActivity) target;
                                        fragment.handleError(new Throwable(errorMessage));
                                    }
                                });
		                    }
		                }
		            });
                }
            });
        } else {
            // On token failure the token's error message is passed to handleError.
            FavsTask.postNoSession(FavsLoadCallback.this.task, new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object target) {
                    FavsActivity fragment = (FavsActivity) target;
                    fragment.handleError(new Throwable(tokenErrorMessage));
                }
            });
        }
    }
}
