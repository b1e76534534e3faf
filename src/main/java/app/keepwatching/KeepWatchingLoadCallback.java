/*
 * Loads the keep-watching list once a token request ends: on success it regenerates the session,
 * fetches the viewing list with the token and the returned session id, copies the Item entries,
 * and hands the result to the KeepWatchingActivity through the task's whenReady. The activity then
 * shows at most 20 partly watched items as category columns, and an empty result opens an alert. A
 * failed token request, a failed fetch or a result that is not a List ends in showError on the
 * activity instead.
 */
package app.keepwatching;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.catalog.list.CatalogListAdapter;
import app.model.ElementType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import tv.galvetia.android.modules.mobile.keep_watching.KeepWatchingActivity;
import tv.galvetia.android.telemuslim.R;

/**
 * Keep watching data load callback.
 */
public class KeepWatchingLoadCallback implements TokenCallback {

    /**
     * Task whose whenReady receives every result callback meant for the KeepWatchingActivity.
     */
    public final KeepWatchingTask task;
    public final Context context;
    /**
     * Stored session token, sent to regenerateSessionToken together with the new token.
     */
    public final String sessionToken;

    /**
     * Constructor.
     * @param task The parent task.
     * @param context The context.
     * @param sessionToken The stored session token.
     */
    public KeepWatchingLoadCallback(KeepWatchingTask task, Context context, String sessionToken) {
        this.task = task;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    /**
     * Callback on result.
     * @param success Get token successfully.
     * @param errorMessage Error message.
     * @param token Token.
     */
    @Override
    public void onResult(final boolean success, final String token, final String errorMessage) {
        if (success) {
            AppService appService = new AppService(context);

            // Get session
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String sessionId, String errorMessage) {
	            	// The fetch uses the token from the outer result and the session id from the
	            	// regeneration result.
	            	ContentApi contentApi = new ContentApi(context);

		    		contentApi.fetchViewingList(token, sessionId, new ObjectCallback() {
		                @Override
		                public void onResult(final boolean success, Object object, final String errorMessage) {

		                    if (success) {
		                    	try {
	                                final List<Item> list = new ArrayList<Item>();

		                    		// A result that is not a List shows the generic unknown error
		                    		// rather than an empty screen.
		                    		if ((object) instanceof List) {
		                    			
		                    			// Copies the entries into list, which the ready callback
		                    			// reads later.
		                    			for (int i=0; i < ((List<Item>)object).size(); i++){
		                                    if (((List<Item>)object).get(i) instanceof Item) {
		                                        Item bookmark = ((List<Item>)object).get(i);
		                    			        list.add(bookmark);
		                                    }
		                    			}

                                        // list is captured here; the filtering below runs only
                                        // when the task hands the activity to this callback.
                                        KeepWatchingTask.postWatchingLoaded(task, new ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object target) {

                                                KeepWatchingActivity fragment = (KeepWatchingActivity) target;

                                                // The loader is hidden before the list is rebuilt,
                                                // whatever the list turns out to hold.
                                                fragment.loaderPb.setVisibility(View.GONE);
                                                
                                                List<Item> keepWatchingUpdated = new ArrayList<Item>();

                                                /*
                                                 * Add I am watching only if progress > 0 and progress < duration
                                                 */
                                                for (int i=0; i < list.size(); i++){

                                                    Item item = list.get(i);

                                                    /*
                                                     * Progress
                                                     */
                                                    long progress = 0;
                                                    // An empty progress string counts as 0; a decimal
                                                    // such as "125.7" keeps its whole part, 125, and
                                                    // ".5" becomes "0".
                                                    if (item.progress.length() > 0) {
                                                        String strProgress = item.progress;
                                                        if (strProgress.contains(".")) {
                                                            strProgress = strProgress.split("\\.")[0];
                                                            if (strProgress.length() == 0)
                                                                strProgress = "0";
                                                        }
                                                        progress = Integer.parseInt(strProgress);
                                                    }

                                                    /*
                                                     * Duration
                                                     */
                                                    long duration = item.rawDuration;

                                                    // Kept only when partly watched: with rawDuration
                                                    // 3600000, progress 125 passes, while 0 or anything
                                                    // at or above 3600000 is dropped.
                                                    if (progress > 0 && duration > 0 && progress < duration) {
                                                        // The first 20 items that pass are kept in list
                                                        // order; later ones are skipped while the loop runs
                                                        // on.
                                                        if (keepWatchingUpdated.size() < 20) {
                                                            // Each kept item is set to render as a category
                                                            // column and to have its progress checked.
                                                            item.elementType = ElementType.CATEGORY_COLUMN;
                                                            item.hasToCheckProgress = true;
                                                            keepWatchingUpdated.add(item);
                                                        }
                                                    }

                                                }
                                                fragment.keepWatchingItems = keepWatchingUpdated;
                                                CatalogListAdapter adapter = fragment.adapter;
                                                // The adapter and the activity share this list
                                                // instance; notifyDataSetChanged must follow the swap or
                                                // the old rows stay.
                                                adapter.items = keepWatchingUpdated;
                                                adapter.notifyDataSetChanged();

                                                // Empty also covers a list whose items were all
                                                // filtered out; the alert's close listener does
                                                // nothing on its action.
                                                if (fragment.keepWatchingItems.size() == 0) {
                                                    fragment.showAlertDialog(fragment.getString(R.string.drawer_keep_watching_title),
                                                            fragment.getString(R.string.keep_watching_empty_message_title),
                                                            fragment.getString(R.string.error_close_title),
                                                            true,
                                                            new KeepWatchingEmptyCloseListener(fragment));
                                                }
                                            }
                                        });

		                    		} else {
			                			// Shows the same generic unknown error as the catch below,
			                			// through whenReady directly.
			                			Log.d(KeepWatchingTask.TAG, "Errror casting viewing");
                                        task.whenReady(new ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object target) {
                                                KeepWatchingActivity fragment = (KeepWatchingActivity) target;
                                                fragment.showError(new Throwable(context.getString(R.string.error_unknown)));
                                            }
                                        });
			                		}
		                    		
		                    	} catch(ClassCastException cce) {
                                    // A ClassCastException from the casts above ends in the same
                                    // unknown error.
                                    Log.d(KeepWatchingTask.TAG, "Errror casting viewing");
                                    task.whenReady(new ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object target) {
                                            KeepWatchingActivity fragment = (KeepWatchingActivity) target;
                                            fragment.showError(new Throwable(context.getString(R.string.error_unknown)));
                                        }
                                    });
		                		}
		                    } else {
                                // Fetch failure: the server's error message becomes the Throwable
                                // the activity shows.
                                KeepWatchingTask.postLoadError(task, new ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object target) {
                                        KeepWatchingActivity fragment = (KeepWatchingActivity) target;
                                        fragment.showError(new Throwable(errorMessage));
                                    }
                                });
		                    }
		                }
		            });
                    
                }
            });
        } else {
            // No token: the token request's errorMessage is shown, and neither the session nor the
            // list is requested.
            KeepWatchingTask.postNoSession(task, new ViewReadyCallback() {
                @Override
                public void onReady(Object target) {
                    KeepWatchingActivity fragment = (KeepWatchingActivity) target;
                    fragment.showError(new Throwable(errorMessage));
                }
            });
        }
    }
}
