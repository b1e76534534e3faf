/*
 * Builds the keep-watching section of the main screen. A token and the stored session token give a
 * session, the user's viewing list is fetched with both, and the qualifying items are spliced into
 * MainActivity.viewingList as a title entry followed by a row entry. The splice edits the
 * activity's list in place, then points the adapter at that same list and redraws it. Token
 * failure, fetch failure and a result that is not a List each end in onUserViewingListError.
 */
package app.main;

import android.content.Context;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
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
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.telemuslim.R;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

public class ContinueWatchingCallback implements TokenCallback {

    public final MainPresenter presenter;
    public final Context context;
    /**
     * Stored session token, exchanged for a new session before each fetch.
     */
    public final String sessionToken;

    public ContinueWatchingCallback(MainPresenter presenter, Context context, String sessionToken) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    /**
     * Token step of the chain; nothing is fetched unless it succeeded.
     */
    @Override
    public void onResult(final boolean success, final String token, final String error) {

        if (success) {
            AppService appService = new AppService(context);
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String session, String error) {

                    ContentApi api = new ContentApi(context);
                    api.fetchViewingList(token, session, new ObjectCallback() {
                        @Override
                        public void onResult(final boolean success, final Object result, final String error) {
                            if (success) {
                                try {
                                    final List<Item> continueList = new ArrayList<>();

                                    // Elements that are not Item instances are dropped. An empty
                                    // list still reaches the view, where it adds no section but
                                    // the loader and adapter are still updated.
                                    if (result instanceof List) {
                                        for (int i = 0; i < ((List) result).size(); i++) {
                                            if (((List) result).get(i) instanceof Item) {
                                                continueList.add((Item) ((List) result).get(i));
                                            }
                                        }

                                        MainPresenter.showContinueWatching(presenter, new ViewReadyCallback() {
                                            @Override public void onReady(Object activity) {
                                                MainActivity mainActivity = (MainActivity) activity;
                                                // 8 is View.GONE; both the loader and the
                                                // pull-to-refresh spinner are stopped before the
                                                // list is changed.
                                                mainActivity.loaderPb.setVisibility(8);
                                                SwipeRefreshLayout swipeRefreshLayout = mainActivity.swipeRefreshLayout;
                                                // Stays 0 only when neither filter finds an anchor
                                                // and viewingList is empty.
                                                int insertIndex = 0;
                                                swipeRefreshLayout.setRefreshing(false);
                                                ArrayList<Item> keepWatchingItems = new ArrayList<>();
                                                // Only started but unfinished items, at most 20
                                                for (Item item : continueList) {
                                                    long progress;
                                                    // Progress is a string that may carry a fraction,
                                                    // and only the part before the first dot is kept:
                                                    // "125.9" gives 125 and ".5" gives "" and then 0. An
                                                    // empty string counts as no progress.
                                                    if (item.progress.length() > 0) {
                                                        String value = item.progress;
                                                        if (value.contains(".")) {
                                                            value = value.split("\\.")[0];
                                                            if (value.length() == 0) {
                                                                value = "0";
                                                            }
                                                        }
                                                        progress = Integer.parseInt(value);
                                                    } else {
                                                        progress = 0L;
                                                    }
                                                    // Progress and rawDuration are compared directly, so
                                                    // they must be in the same unit.
                                                    long duration = item.rawDuration;
                                                    // With a duration of 100, a progress of 30 is kept,
                                                    // while 0 and 100 are skipped. A duration of 0 skips
                                                    // the item whatever its progress. Once 20 items are
                                                    // kept, later qualifying ones are skipped.
                                                    if (progress > 0L && duration > 0L && progress < duration && keepWatchingItems.size() < 20) {
                                                        // The fetched Item object is changed in place rather
                                                        // than copied.
                                                        item.elementType = ElementType.KEEP_WATCHING;
                                                        item.hasToCheckProgress = true;
                                                        keepWatchingItems.add(item);
                                                    }
                                                }
                                                // Nothing is inserted when no item qualifies, but
                                                // the adapter below is still refreshed.
                                                if (keepWatchingItems.size() > 0) {
                                                    // The section is two entries: a TEXT heading with
                                                    // the upper-cased keep-watching title, and one
                                                    // CATEGORY_CONTENT entry whose itemList holds every
                                                    // kept item.
                                                    Item titleItem = new Item();
                                                    titleItem.elementType = ElementType.TEXT;
                                                    titleItem.title = mainActivity.getString(R.string.drawer_keep_watching_title)
                                                            .toUpperCase();
                                                    Item rowItem = new Item();
                                                    rowItem.elementType = ElementType.CATEGORY_CONTENT;
                                                    rowItem.itemList = keepWatchingItems;
                                                    // Place the title and the row after the first anchor found, else near the top
                                                    Collection primaryMatches = Collections2.filter(new ArrayList<>(mainActivity.viewingList),
                                                            new TextFilter(mainActivity));
                                                    List<Item> items;
                                                    int rowIndex;
                                                    // The anchor's position field is used as a list
                                                    // index, so it must match its place in viewingList
                                                    // and position + 2 must not exceed the size. For
                                                    // example, an anchor at 4 puts the title at 6 and
                                                    // the row at 7.
                                                    if (primaryMatches.size() > 0) {
                                                        // The filter ran over a copy of viewingList, so the
                                                        // anchor comes from that snapshot and later inserts
                                                        // cannot change it. Iterables.get with 0 returns the
                                                        // first accepted item in list order, and its stored
                                                        // position field, not its place in the copy, picks
                                                        // the index.
                                                        int position = ((Item) Iterables.get(primaryMatches, 0)).position;
                                                        mainActivity.viewingList.add(position + 2, titleItem);
                                                        items = mainActivity.viewingList;
                                                        rowIndex = position + 3;
                                                        items.add(rowIndex, rowItem);
                                                    } else {
                                                        // Second choice of anchor: the first item accepted
                                                        // by CategoryFilter, again taken from a copy of the
                                                        // list.
                                                        Collection secondaryMatches = Collections2.filter(new ArrayList<>(mainActivity.viewingList),
                                                                new CategoryFilter(mainActivity));
                                                        // With no anchor of either kind, the section goes
                                                        // just below the first entry, or at the top of an
                                                        // empty list. A list of 5 gets the title at 1 and
                                                        // the row at 2; an empty list gets them at 0 and 1.
                                                        if (secondaryMatches.size() <= 0) {
                                                            if (mainActivity.viewingList.size() > 0) {
                                                                insertIndex = 1;
                                                            }
                                                            mainActivity.viewingList.add(insertIndex, titleItem);
                                                            mainActivity.viewingList.add(insertIndex + 1, rowItem);
                                                        } else {
                                                            // Here the title takes the anchor's own position, so
                                                            // the section lands before the anchor, which moves
                                                            // down two places. An anchor at 3 gives the title 3,
                                                            // the row 4 and the anchor 5.
                                                            int position = ((Item) Iterables.get(secondaryMatches, 0)).position;
                                                            mainActivity.viewingList.add(position, titleItem);
                                                            items = mainActivity.viewingList;
                                                            rowIndex = position + 1;
                                                            items.add(rowIndex, rowItem);
                                                        }
                                                    }
                                                }
                                                // The adapter is given the activity's own list
                                                // object, so both refer to the edited list;
                                                // notifyDataSetChanged then redraws every row.
                                                CatalogListAdapter adapter = mainActivity.adapter;
                                                adapter.items = mainActivity.viewingList;
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        // A successful fetch whose result is not a List is
                                        // reported as a viewing-list error.
                                        Log.d(MainPresenter.TAG, "Errror casting viewing");

                                        presenter.whenReady(new ViewReadyCallback() {
                                            @Override public void onReady(Object activity) {
                                                Throwable throwable = new Throwable(context.getString(R.string.error_unknown));
                                                ((MainActivity) activity).onUserViewingListError();
                                            }
                                        });
                                    }
                                } catch (ClassCastException e) {
                                    // Reports the same viewing-list error as the non-list branch.
                                    Log.d(MainPresenter.TAG, "Errror casting viewing");

                                    presenter.whenReady(new ViewReadyCallback() {
                                        @Override public void onReady(Object activity) {
                                            Throwable throwable = new Throwable(context.getString(R.string.error_unknown));
                                            ((MainActivity) activity).onUserViewingListError();
                                        }
                                    });
                                }
                            } else {
                                // A failed fetch is reported the same way; onUserViewingListError
                                // takes no argument, so the server's error text is not shown.
                                MainPresenter.showContinueWatchingError(presenter, new ViewReadyCallback() {
                                    @Override public void onReady(Object activity) {
                                        Throwable throwable = new Throwable(error);
                                        ((MainActivity) activity).onUserViewingListError();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // Token failure: no session is regenerated and nothing is fetched.
            MainPresenter.showContinueWatchingOffline(presenter, new ViewReadyCallback() {
                @Override public void onReady(Object activity) {
                    Throwable throwable = new Throwable(error);
                    ((MainActivity) activity).onUserViewingListError();
                }
            });
        }
    }
}
