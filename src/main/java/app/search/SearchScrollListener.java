/*
 * Pages the search results and hides the keyboard. When the last row becomes visible, it works out
 * the next page from the row count and calls SearchActivity.performSearch; once the list settles
 * after a fling, the keyboard is hidden.
 */
package app.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pagination.PaginationScrollListener;
import tv.galvetia.android.modules.mobile.search.SearchActivity;

public class SearchScrollListener extends PaginationScrollListener {

    public final SearchActivity activity;

    public SearchScrollListener(SearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(RecyclerView recyclerView, int dx, int dy, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows minus the entries that SearchResultFilter keeps. The next page is requested only
        // when this is at least 30, the last row is visible, endReached is set and the loader is
        // not showing.
        int currentItemCount = totalItemCount - activity.lastItemCount;

        // request the next page of 30 results once the last item is visible
        if ((currentItemCount > 29) &&
                ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) &&
                activity.endReached &&
                activity.loaderPb.getVisibility() != View.VISIBLE) {

            // Example: 31 rows with a lastItemCount of 1 give 30, so countPage is 1 and actPage is
            // 2. Since 2 exceeds page 1, page is set to 2 before searching, which stops later
            // scroll events from requesting page 2 again.
            int countPage = currentItemCount / 30;
            int actPage = countPage + 1;

            if (actPage > activity.page) {

                activity.page = actPage;
                String query = activity.query;
                if (query != null) {
                    SearchActivity.performSearch(activity, query, false);
                }
            }
        }
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        //dismiss keyboard on scroll
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            activity.hideKeyboard();
        }
    }
}
