/*
 * The request order is a token, then a session regenerated from the stored session token, then
 * getItem. A returned Item's fields are written onto the first entry of MainActivity.viewingList
 * that VideoTypeFilter accepts, and the adapter is pointed at that list and redrawn. Token
 * failure, request failure and a result that is not an Item each end in MainActivity.onEmptyList.
 */
package app.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.catalog.list.CatalogListAdapter;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.telemuslim.R;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

/**
 * Fetches one item with a session for the session token, then copies its text, image and video URL
 * onto the matching entry already shown in the content list.
 */
public class FavouritesCallback implements TokenCallback {

    public final MainPresenter presenter;
    public final Context context;
    /**
     * Exchanged, together with each fresh token, for the session passed to getItem.
     */
    public final String sessionToken;
    /**
     * Id of the requested item. The entry that gets updated is chosen by VideoTypeFilter, which is
     * not given this id.
     */
    public final String itemId;

    public FavouritesCallback(MainPresenter presenter, Context context, String sessionToken, String itemId) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
    }

    /**
     * Token step; only a successful token leads to any request.
     */
    @Override
    public void onResult(final boolean success, final String token, final String error) {

        if (success) {
            final AppService appService = new AppService(context);
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, final String session, String error) {

                    final ContentApi api = new ContentApi(context);
                    // Note the argument order: token, then item id, then session.
                    api.getItem(token, itemId, session, new ObjectCallback() {
                        @Override
                        public void onResult(final boolean success, final Object result, final String error) {
                            if (success) {
                                // Only an Item result updates the list; any other type, including
                                // null, goes to the unknown-error path.
                                if (result instanceof Item) {
                                    final Item item = (Item) result;
                                    MainPresenter.showFavourites(presenter, new ViewReadyCallback() {
                                        @Override public void onReady(Object activity) {
                                            MainActivity mainActivity = (MainActivity) activity;
                                            // Copy the fresh data onto the matching entry of the shown list
                                            Collection matches = Collections2.filter(new ArrayList<>(mainActivity.viewingList),
                                                    new VideoTypeFilter(mainActivity));
                                            // Filtering a copy of viewingList yields a snapshot.
                                            // When nothing matches, no entry changes but the
                                            // adapter is still refreshed. With several matches,
                                            // only the first in list order is updated.
                                            if (matches.size() > 0) {
                                                Item target = (Item) Iterables.get(matches, 0);
                                                // Four fields are overwritten on the existing
                                                // object, so every reference to that entry sees the
                                                // new values; its element type and position are left
                                                // as they were.
                                                target.videoUrl = item.videoUrl;
                                                target.thumbnailUrl = item.thumbnailUrl;
                                                target.title = item.title;
                                                target.description = item.description;
                                            }
                                            // The adapter receives the activity's list object
                                            // itself, and notifyDataSetChanged redraws all rows so
                                            // the edited entry is shown.
                                            CatalogListAdapter adapter = mainActivity.adapter;
                                            adapter.items = mainActivity.viewingList;
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    // A successful call that returned something other than an Item
                                    // is shown as an empty list.
                                    MainPresenter.showFavouritesUnknownError(presenter, new ViewReadyCallback() {
                                        @Override public void onReady(Object activity) {
                                            Throwable throwable = new Throwable(context.getString(R.string.error_unknown));
                                            ((MainActivity) activity).onEmptyList();
                                        }
                                    });
                                }
                            } else {
                                // A failed request also ends in onEmptyList; the error text is not
                                // passed to the activity.
                                MainPresenter.showFavouritesError(presenter, new ViewReadyCallback() {
                                    @Override public void onReady(Object activity) {
                                        Throwable throwable = new Throwable(error);
                                        ((MainActivity) activity).onEmptyList();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // Token failure: neither the session nor the item is requested.
            MainPresenter.showFavouritesOffline(presenter, new ViewReadyCallback() {
                @Override public void onReady(Object activity) {
                    Throwable throwable = new Throwable(error);
                    ((MainActivity) activity).onEmptyList();
                }
            });
        }
    }
}
