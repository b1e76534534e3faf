/*
 * Loads the viewer's started-but-unfinished items into the TV keep-watching grid. onResult
 * receives a login token and nests a session-token regeneration through AppService, a viewing-list
 * fetch through ContentApi, and then work on the fragment, each in the previous step's callback.
 * The qualifying Items are retyped and numbered, and they become both the fragment's items and the
 * adapter's list, followed by a posted runnable. All fragment work is deferred through
 * presenter.whenReady, and each failure along the chain, from the token to the shape of the
 * result, is reported through fragment.onError.
 */
package app.tv.keepwatching.sections;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.galvetia.android.modules.tv.main.fragments.keep_watching.KeepWatchingFragmentTV;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.catalog.list.ContentListAdapter;
import app.model.ElementType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;

public class KeepWatchingLoader implements TokenCallback {
    private final KeepWatchingPresenter presenter;
    private final Context context;
    /**
     * Sent with the login token to obtain a new session token. Inside the SessionCallback, the
     * parameter of the same name shadows this field and holds the regenerated value.
     */
    private final String sessionToken;

    public KeepWatchingLoader(
            KeepWatchingPresenter presenter,
            Context context,
            String sessionToken
    ) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    /**
     * success chooses between the network chain and an immediate onError; error is used only in
     * the failure branch.
     */
    @Override
    public void onResult(boolean success, final String token, final String error) {
        if (success) {
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, final String sessionToken, String message) {
                    // Uses the regenerated session token from this callback, not the stored field.
                    new ContentApi(context).fetchViewingList(token, sessionToken, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, final Object result, final String error) {
                            if (success) {
                                try {
                                    final ArrayList<Item> itemList = new ArrayList<>();

                                    // Non-Item elements are dropped. A list holding no Items
                                    // therefore goes down the empty-result path below, not the
                                    // error path.
                                    if (result instanceof List) {
                                        for (int i = 0; i < ((List) result).size(); i++) {
                                            Object object = ((List) result).get(i);

                                            if (object instanceof Item) {
                                                itemList.add((Item) object);
                                            }
                                        }

                                        // Captures itemList and defers all view and adapter
                                        // changes to whenReady.
                                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<KeepWatchingFragmentTV>() {
                                            @Override
                                            public void onReady(KeepWatchingFragmentTV fragment) {
                                                // A detached fragment has no activity, and then the
                                                // whole update is skipped, including both uses of
                                                // getMainLooper() below.
                                                if (fragment.getActivity() != null) {
                                                    fragment.loaderPb.setVisibility(View.GONE);

                                                    // Started but unfinished items, at most 20
                                                    ArrayList<Item> keepWatchingItems = new ArrayList<>();
                                                    for (Item item : itemList) {
                                                        long progress;
                                                        // Only the integer part of progress is parsed. For
                                                        // example, "125.7" gives 125, ".5" gives "0" through
                                                        // its empty head, and an empty string gives 0
                                                        // without parsing.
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
                                                        long duration = item.rawDuration;
                                                        // For example, progress 125 against rawDuration 3600
                                                        // qualifies, while 0 or 3600 does not; once 20 items
                                                        // are taken, later ones are skipped.
                                                        if (progress > 0L && duration > 0L && progress < duration && keepWatchingItems.size() < 20) {
                                                            // The fetched Item objects are changed in place:
                                                            // they are retyped to CATEGORY_COLUMN and flagged
                                                            // for a progress check.
                                                            item.elementType = ElementType.CATEGORY_COLUMN;
                                                            item.hasToCheckProgress = true;
                                                            keepWatchingItems.add(item);
                                                        }
                                                    }

                                                    int index = 0;
                                                    Handler handler;
                                                    Runnable runnable;
                                                    if (keepWatchingItems.size() > 0) {
                                                        // An empty selectedId turns the adapter's
                                                        // restoreFocus off; otherwise restoreFocus keeps
                                                        // whatever value it already has.
                                                        if (fragment.selectedId.length() == 0) {
                                                            fragment.adapter.restoreFocus = false;
                                                        }
                                                        // All items sit in one section, so the indexes run
                                                        // "0:0", "0:1" and so on in list order, which
                                                        // matches their adapter positions.
                                                        for (Item item : keepWatchingItems) {
                                                            item.index = "0:" + index;
                                                            Log.d(fragment.tag, "getIndex = " + item.index);
                                                            index++;
                                                        }
                                                        // fragment.items and adapter.items become the same
                                                        // list object, so later changes through either one
                                                        // are seen by both, including
                                                        // KeepWatchingItemDecoration reading fragment.items.
                                                        fragment.items = keepWatchingItems;
                                                        ContentListAdapter adapter = fragment.adapter;
                                                        adapter.items = keepWatchingItems;
                                                        adapter.notifyDataSetChanged();
                                                        handler = new Handler(fragment.getActivity().getMainLooper());
                                                        runnable = new HideLoadingRunnable(fragment);
                                                    } else {
                                                        // The empty layout is shown in every empty case.
                                                        // When items is already empty, the method returns
                                                        // here and no runnable is posted.
                                                        fragment.emptyLayout.setVisibility(View.VISIBLE);
                                                        if (fragment.items.size() <= 0) {
                                                            return;
                                                        }
                                                        // After an earlier load through this method,
                                                        // fragment.items is the adapter's list, so clearing
                                                        // it also empties the adapter before the redraw.
                                                        fragment.items.clear();
                                                        fragment.adapter.notifyDataSetChanged();
                                                        handler = new Handler(fragment.getActivity().getMainLooper());
                                                        runnable = new ShowLoadingRunnable(fragment);
                                                    }
                                                    // A zero delay still queues the runnable on the main
                                                    // looper, so it runs after this callback returns
                                                    // rather than inside it.
                                                    handler.postDelayed(runnable, 0L);
                                                }
                                            }
                                        });

                                    } else {
                                        Log.d(presenter.tag, "Errror casting viewing");

                                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<KeepWatchingFragmentTV>() {
                                            @Override
                                            public void onReady(KeepWatchingFragmentTV fragment) {
                                                // A successful result that is not a List is reported
                                                // to onError as the unknown-error string.
                                                fragment.onError(new Throwable(context.getString(R.string.error_unknown)));
                                            }
                                        });
                                    }
                                } catch (ClassCastException cce) {
                                    // A ClassCastException thrown while itemList is built is
                                    // reported with the same unknown-error string.
                                    Log.d(presenter.tag, "Errror casting viewing");

                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<KeepWatchingFragmentTV>() {
                                        @Override
                                        public void onReady(KeepWatchingFragmentTV fragment) {
                                            fragment.onError(new Throwable(context.getString(R.string.error_unknown)));
                                        }
                                    });
                                }
                            } else {
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<KeepWatchingFragmentTV>() {
                                    @Override
                                    public void onReady(KeepWatchingFragmentTV fragment) {
                                        // A failed fetch passes the API's error text to onError
                                        // unchanged.
                                        fragment.onError(new Throwable(error));
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // Token failure: no session token or viewing list request is made.
            final String message = error;
            //TODO: Could not get session token
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<KeepWatchingFragmentTV>() {
                @Override
                public void onReady(KeepWatchingFragmentTV fragment) {
                    fragment.onError(new Throwable(message));
                }
            });
        }
    }
}
