/*
 * Loads one category's page elements. Given a token, it requests the "section" elements for
 * categoryId and categoryType, keeps only the Items in the result, and lays them out in the
 * DynamicCategoryFragmentTV that presenter.whenReady hands back. The response picks the layout. If
 * any Item is a category column, the columns form a paged grid driven by the fragment's page,
 * pageOffset and hasMore fields. Otherwise the whole list is shown as related rows, with index
 * strings set on the nested items. The fragment's page field decides whether a grid response
 * replaces the list (page 1) or is appended to it. A failed token request, a failed element
 * request, or a result that is not a List ends in onLoadError.
 */
package app.main.presenter.category;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.tv.main.fragments.dynamic_category.DynamicCategoryFragmentTV;
import tv.galvetia.android.telemuslim.R;

public class CategorySectionLoader implements TokenCallback {
    public final DynamicCategoryPresenter presenter;
    public final Context context;
    /**
     * categoryId and categoryType go unchanged to getPageElements, together with the fixed element
     * kind "section".
     */
    public final String categoryId;
    public final String categoryType;

    public CategorySectionLoader(DynamicCategoryPresenter presenter, Context context, String categoryId, String categoryType) {
        this.presenter = presenter;
        this.context = context;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
    }

    @Override
    public void onResult(boolean result, String token, String resultMessage) {
        if (result) {
            new ContentApi(context)
                    .getPageElements(token, "section",
                            categoryId, categoryType,
                            new ObjectCallback() {
                                @Override
                                public void onResult(boolean view,
                                                     Object result,
                                                     String resultMessage) {
                                    if (view) {
                                        // Only elements that are Items are copied, and anything
                                        // else is dropped without notice. resultList is the same
                                        // list as tmp, held in a final variable so the view
                                        // callback can read the filtered elements.
                                        ArrayList<Item> tmp = new ArrayList<>();
                                        final List<Item> resultList = tmp;
                                        // A null or non-List result skips the view update and
                                        // reports the generic unknown error instead.
                                        if ((result) instanceof List<?>) {
                                            for (int i = 0; i < ((List<?>) result).size(); i++) {
                                                if (((List<?>) result).get(i) instanceof Item)
                                                    tmp.add((Item) ((List<?>) result).get(i));
                                            }

                                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                                @Override
                                                public void onReady(Object vv) {
                                                    DynamicCategoryFragmentTV v = (DynamicCategoryFragmentTV) vv;
                                                    List<Item> displayList = resultList;
                                                    // A fragment no longer attached to an activity is
                                                    // left untouched. The Handler posts below also need
                                                    // getActivity().
                                                    if (v.getActivity() == null)
                                                        return;

                                                    v.loaderPb.setVisibility(View.GONE);

                                                    // Collections2.filter returns a live view over
                                                    // newList, so size() and iteration run the predicate
                                                    // again each time. The copy keeps that view apart
                                                    // from resultList.
                                                    ArrayList<Item> newList = new ArrayList<>(displayList);
                                                    Collection<Item> filteredList =
                                                            Collections2.filter(newList, new CategoryColumnFilter(v));

                                                    Collection<Item> col = filteredList;
                                                    // Column elements are shown as a grid, anything else as related rows
                                                    v.viewMode = col.size() > 0
                                                            ? DynamicCategoryFragmentTV.LayoutMode.GRID
                                                            : DynamicCategoryFragmentTV.LayoutMode.RELATED;

                                                    // Runs only for the first page, after viewMode has
                                                    // been set from this response.
                                                    if (v.page == 1) {
                                                        v.setupRecyclerView();
                                                    }

                                                    if (col.size() > 0) {
                                                        int total;
                                                        // Only the first column's totalRecordCount is read,
                                                        // on the basis that every column carries the same
                                                        // total.
                                                        total = new ArrayList<>(filteredList).get(0).totalRecordCount;
                                                        // pageOffset accumulates across pages. With a total
                                                        // of 50 and pages of 20, it goes 20, 40, 60, giving
                                                        // hasMore true, true, false.
                                                        v.pageOffset += col.size();
                                                        if (v.pageOffset < total) {
                                                            v.hasMore = true;
                                                        } else {
                                                            v.hasMore = false;
                                                        }
                                                        // While more pages remain, the more button cannot
                                                        // take focus, whether in touch mode or not.
                                                        if (v.hasMore) {
                                                            v.moreBtn.setFocusable(false);
                                                            v.moreBtn.setFocusableInTouchMode(false);
                                                        }

                                                        // From here on, displayList holds only this page's
                                                        // columns, and any non-column elements of the
                                                        // response are dropped.
                                                        displayList = new ArrayList<>(filteredList);

                                                        for ( int i = 0; i < displayList.size(); i++ ) {
                                                            Item item = displayList.get(i);
                                                            // Grid items are indexed as row 0 plus their
                                                            // position within this response. On page 2 the
                                                            // indexes therefore start again at 0:0.
                                                            item.index = "0:" + i;
                                                            Log.d(v.tag, "getIndex = " + item.index);
                                                        }

                                                        if (v.page != 1) {
                                                            // Later pages are appended. setLoading(true) here is
                                                            // undone by setLoading(false) at the end of this
                                                            // callback. The more button shows only while hasMore
                                                            // holds, as on the first page.
                                                            v.moreBtn.setVisibility(v.hasMore ? View.VISIBLE : View.GONE);
                                                            v.callback.setLoading(true);
                                                            // The item counts read before and after the append
                                                            // bracket the new range. With 20 items shown and 20
                                                            // new ones, an insertion is reported for positions
                                                            // 20 to 39, and focus moves to position 20, the
                                                            // first new item.
                                                            int count1 = v.adapter.getItemCount();
                                                            v.items.addAll(new ArrayList<>(displayList));
                                                            v.adapter.items = v.items;
                                                            int count2 = v.adapter.getItemCount();
                                                            v.adapter.notifyItemRangeInserted(count1, count2 - count1);
                                                            v.scrollToAndFocus( count1, count1 );
                                                        } else {
                                                            v.moreBtn.setVisibility(v.hasMore ? View.VISIBLE : View.GONE);
                                                            // restoreFocus is cleared before the data change.
                                                            // CategoryRefreshTask sets it again once it runs
                                                            // from the main looper.
                                                            v.adapter.restoreFocus = false;
                                                            // v.items is cleared and refilled in place rather
                                                            // than replaced, so the grid keeps one list object
                                                            // across pages.
                                                            v.items.clear();
                                                            v.items.addAll(displayList);
                                                            v.adapter.items = v.items;
                                                            v.adapter.notifyDataSetChanged();
                                                            // Even with zero delay, postDelayed queues the
                                                            // runnable on the main looper rather than running it
                                                            // inside this call, so it runs after
                                                            // notifyDataSetChanged has been issued.
                                                            new Handler(v.getActivity().getMainLooper()).postDelayed(new CategoryRefreshTask(v), 0);
                                                        }
                                                    } else {
                                                        // Related rows never page, so hasMore is cleared and
                                                        // the more button is hidden.
                                                        v.hasMore = false;
                                                        v.moreBtn.setVisibility(View.GONE);

                                                        // Each nested item gets an index of the form
                                                        // "row:position"; for example, the third item of the
                                                        // second row becomes 1:2. Every row's itemList must
                                                        // be non-null for this loop.
                                                        for (int col1Pos = 0;
                                                             col1Pos < displayList.size();
                                                             col1Pos++) {
                                                            for (int itemPos = 0;
                                                                 itemPos <
                                                                         displayList.get(col1Pos).itemList.size();
                                                                 itemPos++) {
                                                                displayList.get(col1Pos).itemList.get(itemPos).index = String.valueOf(col1Pos) + ":" + String.valueOf(itemPos);
                                                            }
                                                        }
                                                        v.adapter.restoreFocus = false;
                                                        // Unlike the grid branch, this assigns the response
                                                        // list itself to v.items instead of copying it in,
                                                        // and leaves page and pageOffset unchanged.
                                                        v.items = displayList;
                                                        v.adapter.items = v.items;
                                                        v.adapter.notifyDataSetChanged();
                                                        new Handler(v.getActivity().getMainLooper()).postDelayed(new CategoryRefreshJob(v), 0);
                                                    }

                                                    // In the grid branch displayList always holds at
                                                    // least one column, so only an empty response
                                                    // reaching the related-rows branch shows the empty
                                                    // layout.
                                                    if (displayList.size() == 0) {
                                                        v.emptyLayout.setVisibility(View.VISIBLE);
                                                    }
                                                    // Runs on every path past the activity check. It
                                                    // ends the loading state, including the one set
                                                    // while appending a later page.
                                                    v.callback.setLoading(false);
                                                }
                                            });
                                        } else {
                                            // The result was not a List, so the view gets the
                                            // generic unknown-error message instead of a server
                                            // message.
                                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                                @Override
                                                public void onReady(Object v) {
                                                    ((DynamicCategoryFragmentTV) v).onLoadError(
                                                            new Throwable(context.getString(R.string.error_unknown)));
                                                }
                                            });
                                        }
                                    } else {
                                        // The element request failed, and its message becomes the
                                        // Throwable's message.
                                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object v) {
                                                ((DynamicCategoryFragmentTV) v).onLoadError(new Throwable(resultMessage));
                                            }
                                        });
                                    }
                                }
                            });
        } else {
            // The token request failed, so no element request is made.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object v) {
                    ((DynamicCategoryFragmentTV) v).onLoadError(new Throwable(resultMessage));
                }
            });
        }
    }
}
