/*
 * Receives the login-token result for a search and runs the search through ContentApi. A
 * successful search fires a user-search beacon whose result is ignored and marks each returned
 * Item as a GRID element. Then, through the lifecycle handler's whenReady, it either replaces the
 * result list (page 1) or appends to it, keeping a trailing pagination row while more results
 * remain. The activity's lastPage, isSearching, page and focusPosition are shared with
 * PaginationScrollListener, which reads them to request the next page. Every failure ends in the
 * activity's onError.
 */
package app.search.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.List;

import tv.galvetia.android.modules.tv.search.SearchActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.BeaconRequest;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.model.ElementType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;

public class SearchResultsCallback implements TokenCallback {
  public final Context context;
  public final String sessionToken;
  public final String contentId;
  public final SearchLifecycleHandler activityHolder;

  public SearchResultsCallback(SearchLifecycleHandler activityHolder, Context context, String sessionToken, String query) {
    this.activityHolder = activityHolder;
    this.context = context;
    this.sessionToken = sessionToken;
    // SearchActivityTV passes the query here as sessionToken and the page number as query, so
    // the page is stored in the field named contentId.
    this.contentId = query;
  }

  @Override public void onResult(boolean success, final String token, final String errorMessage) {
    if (success) {
      final ContentApi contentApi = new ContentApi(context);
      // The token comes from this result and sessionToken and contentId from the constructor; the
      // inner errorMessage hides the outer one from here on.
      contentApi.search(token, sessionToken, contentId, new ObjectCallback() {
        @Override public void
        onResult(boolean success, Object result, String errorMessage) {

          if (success) {
            final String classType = context.getClass().getName();

            final BeaconRequest beaconRequest = new BeaconRequest(context);
            beaconRequest.requestUserSearch(classType, "5", sessionToken, new ObjectCallback() {
              @Override public void onResult(boolean success, Object result, String errorMessage) {
              }
            });

            final List<Item> items = new ArrayList<>();
            final List itemsList = items;
            // Entries that are not Items are skipped; a result that is not a List goes to the
            // unknown-error branch.
            if (result instanceof List) {
              for (int i = 0; i < ((List) result).size(); ++i) {
                Object resultItem = ((List) result).get(i);
                if (resultItem instanceof Item) {
                  Item item = (Item) resultItem;
                  item.setElementTypeByName(ElementType.GRID.getStringValue());
                  items.add(item);
                }
              }

              activityHolder.whenReady(new ViewReadyFragment.ViewReadyCallback<SearchActivityTV>() {
                @Override public void onReady(SearchActivityTV component) {
                  component.loaderPb.setVisibility(View.GONE);
                  if (itemsList.size() > 0) {
                    List<Item> tmpItemsList = new ArrayList<>(itemsList);
                    int totalItemsCount = ((Item) tmpItemsList.get(0)).totalRecordCount;
                    // lastPage counts loaded results, not pages: with 75 records at 30 per page it
                    // goes 30, 60, 75, and isSearching turns false at 75. An empty batch leaves
                    // both unchanged.
                    component.lastPage += itemsList.size();
                    component.isSearching = component.lastPage < totalItemsCount;
                  }

                  if (component.page == 1) {
                    component.results.clear();
                    component.results.addAll(itemsList);

                    if (component.isSearching) {
                      final Item paginationItem = new Item();
                      paginationItem.elementType = ElementType.PAGINATION;
                      component.results.add(component.results.size(), paginationItem);
                    }
                    // Every row, the pagination row included, is renumbered as "0:" plus its
                    // position.
                    int i = 0;
                    for (Item item : component.results) {
                      item.index = "0:" + i;
                      i++;
                    }
                    component.adapter.items = component.results;
                    component.adapter.notifyDataSetChanged();
                  } else {
                    // drop the trailing pagination item before appending
                    int start = component.results.size() - 1;
                    // Relies on the list ending with the pagination row from the previous page;
                    // e.g. 31 rows give start 30, that row is removed, 30 results and a new
                    // pagination row make 61, and 31 rows are reported inserted from 30.
                    component.results.remove(start);
                    component.adapter.notifyItemRemoved(start);
                    component.results.addAll(itemsList);

                    if (component.isSearching) {
                      final Item paginationItem = new Item();
                      paginationItem.elementType = ElementType.PAGINATION;
                      component.results.add(component.results.size(), paginationItem);
                    }
                    int i = 0;
                    for (Item item : component.results) {
                      item.index = "0:" + i;
                      i++;
                    }

                    component.adapter.items = component.results;
                    component.adapter.notifyItemRangeInserted(start, component.adapter.getItemCount() - start);
                  }

                  // Counts rows whose type is set and not GRID, such as the pagination row;
                  // PaginationScrollListener subtracts this from the item count.
                  component.focusPosition = Collections2.filter(new ArrayList<Item>(component.results), new NonGridItemFilter(component)).size();

                  // Checked per batch, so an empty later page also shows the not-found toast.
                  if (itemsList.size() == 0) {
                    Toast.makeText(component, component.getString(R.string.search_not_found_title_tv), Toast.LENGTH_SHORT).show();
                  }

                }
              });
            } else {
              activityHolder.whenReady(new ViewReadyFragment.ViewReadyCallback<SearchActivityTV>() {
                @Override public void onReady(SearchActivityTV component) {
                  // A successful search whose result is not a List is reported with the generic
                  // unknown-error text.
                  component.onError(new Throwable(context.getString(R.string.error_unknown)));
                }
              });
            }
          } else {
            activityHolder.whenReady(new ViewReadyFragment.ViewReadyCallback<SearchActivityTV>() {
              @Override public void onReady(SearchActivityTV component) {
                component.onError(new Throwable(errorMessage));
              }
            });
          }
        }
      });
    } else {
      // Token failure: the search is never sent.
      activityHolder.whenReady(new ViewReadyFragment.ViewReadyCallback<SearchActivityTV>() {
        @Override public void onReady(SearchActivityTV component) {
          component.onError(new Throwable(errorMessage));
        }
      });
    }
  }
}
