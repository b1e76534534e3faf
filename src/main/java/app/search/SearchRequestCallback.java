/*
 * Runs a search once a token request finishes, then writes the outcome into SearchActivity. With a
 * token, it calls ContentApi.search with the query and category. On success it sends a user-search
 * beacon, tags every Item in the returned list as a category column, and merges the page into the
 * activity's results through the presenter's whenReady. Page 1 replaces the list, while later
 * pages swap the trailing pagination entry for the new rows. Any failure, including a payload that
 * isn't a list, ends in showError.
 */
package app.search;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.galvetia.android.modules.mobile.search.SearchActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.BeaconRequest;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.model.ElementType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;
import com.google.common.collect.Collections2;
import java.util.Collection;

public class SearchRequestCallback implements TokenCallback {

    public final Context context;
    public final String query;
    public final SearchPresenter presenter;
    public final String category;

    public SearchRequestCallback(SearchPresenter presenter, Context context, String query, String category) {
        this.presenter = presenter;
        this.context = context;
        this.query = query;
        this.category = category;
    }

    @Override
    public void onResult(boolean isSuccess, String token, final String error) {
        if (isSuccess) {

            // The search runs with the fresh token. Its callback gets the raw payload, which is
            // checked below instead of being assumed to be a list.
            new ContentApi(this.context).search(token, query, category, new ObjectCallback() {
                @Override
                public void onResult(boolean isSuccess, Object objects, final String message) {
                    if (isSuccess) {
                        // The beacon reports the context's concrete class name as the screen,
                        // along with the fixed code "5" and the query text. Its result is ignored,
                        // so the results are shown whatever the beacon does.
                        String screenName = SearchRequestCallback.this.context.getClass().getName();

                        BeaconRequest r = new BeaconRequest(SearchRequestCallback.this.context);

                        r.requestUserSearch(screenName, "5", SearchRequestCallback.this.query, new ObjectCallback() {
                            @Override
                            public void onResult(boolean isSuccess, Object o, String message) {
                                //noop: fire-and-forget
                            }
                        });


                        ArrayList<Item> resultData = new ArrayList<>();

                        // Only a List payload is accepted. Entries that are not Items are skipped,
                        // so resultData may be shorter than the payload, or empty.
                        if (objects instanceof List) {

                            for (int i = 0; i < ((List) objects).size(); i++){
                                Object item = ((List) objects).get(i);

                                if(item instanceof Item) {
                                    Item channel = (Item)item;
                                    // Each kept item is retagged as a category column, which is
                                    // the type that SearchResultFilter later leaves out.
                                    channel.setElementTypeByName(ElementType.CATEGORY_COLUMN.getStringValue());
                                    resultData.add(channel);
                                }
                            }

                            final List<Item> data = resultData;

                            // The UI work goes through whenReady and runs against the activity
                            // object passed to onReady, not the context captured at construction.
                            SearchRequestCallback.this.presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object activity) {
                                    SearchActivity a = (SearchActivity) activity;

                                    a.loaderPb.setVisibility(View.GONE);

                                    // tell the adapter whether the user is subscribed
                                    String subscribed = SessionUtils.getPreferenceOrDefault(a, "subscribed", "");

                                    if (subscribed.equals("true")) {
                                        a.adapter.markWatchedOnBind = true;
                                    } else {
                                        a.adapter.markWatchedOnBind = false;
                                    }

                                    // The total comes from the first item's totalRecordCount, and
                                    // resultCount grows by each page's size. For example, 30 items
                                    // with a total of 100 give a resultCount of 30; since 30 <
                                    // 100, endReached becomes true. An empty page changes neither
                                    // value.
                                    if (data.size() > 0) {
                                        Item item = new ArrayList<>(data).get(0);
                                        int total = item.totalRecordCount;

                                        a.resultCount += data.size();

                                        if (a.resultCount < total) {
                                            a.endReached = true;
                                        } else {
                                            a.endReached = false;
                                        }
                                    }

                                    // clear list to show only the first page of the search result
                                    if (a.page == 1) {
                                        // Page 1 replaces the list outright and then appends a
                                        // pagination entry while endReached is true, so 30 rows
                                        // become 31 entries.
                                        a.results.clear();
                                        a.results.addAll(data);

                                        if (a.endReached) {
                                            Item _pagination = new Item();
                                            _pagination.elementType = ElementType.PAGINATION;

                                            a.results.add(a.results.size(), _pagination);
                                        }

                                        a.adapter.items = a.results;
                                        a.adapter.notifyDataSetChanged();
                                    } else {
                                        // remove pagination item
                                        int start = a.results.size() - 1;
                                        a.results.remove(start);
                                        a.adapter.notifyItemRemoved(start);

                                        a.results.addAll(data);

                                        if (a.endReached) {
                                            Item _pagination = new Item();
                                            _pagination.elementType = ElementType.PAGINATION;

                                            a.results.add(a.results.size(), _pagination);
                                        }

                                        a.adapter.items = a.results;

                                        int count = a.adapter.getItemCount();
                                        a.adapter.notifyItemRangeInserted(start, count - start);
                                    }

                                    // lastItemCount counts the entries with a non-null elementType
                                    // other than CATEGORY_COLUMN. SearchScrollListener subtracts
                                    // this count when it works out the page.
                                    Collection filtered = Collections2.filter(new ArrayList<>(a.results), new SearchResultFilter(a));
                                    a.lastItemCount = filtered.size();
                                    // An empty list makes the result label INVISIBLE, so the label
                                    // keeps its layout space.
                                    a.resultTv.setVisibility(a.results.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                                }
                            });
                        } else {
                            // A successful response that isn't a List is shown as the app's
                            // unknown-error string.
                            SearchRequestCallback.this.presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object activity) {
                                    ((SearchActivity) activity).showError(new Throwable(SearchRequestCallback.this.context.getString(R.string.error_unknown)));
                                }
                            });
                        }
                    } else {
                        // A failed search shows the message from the search callback.
                        SearchRequestCallback.this.presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object activity) {
                                ((SearchActivity) activity).showError(new Throwable(message));
                            }
                        });
                    }
                }
            });

        } else {
            // Without a token, the search is never sent and the token step's error is shown
            // instead.
            this.presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object activity) {
                    ((SearchActivity) activity).showError(new Throwable(error));
                }
            });
        }
    }
}
