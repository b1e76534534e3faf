/*
 * Scroll listener for the search results list that asks the activity for the next page of 30
 * results once the last row is visible and a search is still open.
 */
package app.search.ui;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tv.galvetia.android.modules.tv.search.SearchActivityTV;

public class PaginationScrollListener extends app.pagination.PaginationScrollListener {

    public final SearchActivityTV activity;

    public PaginationScrollListener(SearchActivityTV activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
    }

    @Override
    public void onPageScrolled(RecyclerView view, int dx, int dy,
                               int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int visibleRows = firstVisibleItem + visibleItemCount - 1;
        // Subtracting focusPosition, the count of non-grid rows, leaves the number of results;
        // e.g. 30 results plus the pagination row give 31 - 1 = 30.
        int page = totalItemCount - activity.focusPosition;

        Log.d(activity.tag, "Pagination visibleRows = " + visibleRows);
        Log.d(activity.tag, "Pagination totalItemCount = " + totalItemCount);

        // requests the next page of 30 results once the last row is shown
        if (page > 29  && visibleRows == totalItemCount - 1 && activity.isSearching && activity.loaderPb.getVisibility() != View.VISIBLE) {
            // 30 results give 30 / 30 + 1 = 2; scrolling again over the same rows computes 2 again
            // and returns, so each page is requested once.
            int pageIndex = page / 30 + 1;

            if (pageIndex <= activity.page) return;

            activity.page = pageIndex;

            String query = activity.query;
            if (query != null) {
                SearchActivityTV.performSearch(activity, query, false);
            }
        }
    }
}
