/*
 * Pages a dynamic category as its list scrolls: while the activity's isLoading flag is set, it
 * derives the next page from the row count and reloads the selected category for it.
 */
package app.dynamiccategory;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pagination.PaginationScrollListener;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;

public class DynamicCategoryScrollListener extends PaginationScrollListener {

    public final DynamicCategoryActivity activity;

    public DynamicCategoryScrollListener(DynamicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onPageScrolled(RecyclerView recyclerView, int dx, int dy, int firstVisItem, int visItemCount, int totalItemCount) {
        if (activity.isLoading) {
            int totalCount = totalItemCount - activity.totalCount;
            // Goes on only with at least 30 rows beyond activity.totalCount, the last row visible
            // and the loader hidden.
            if (totalCount <= 29 || ((visItemCount + firstVisItem) - 1) != totalItemCount - 1 || activity.loaderPb.getVisibility() == View.VISIBLE) {
                return;
            }
            // a page holds 30 items
            int calculatedPage = totalCount / 30;
            // Example: 75 rows with totalCount 15 give 60, so page 60/30+1 = 3, loaded only if
            // page was below 3.
            int i = calculatedPage + 1;
            if (i <= activity.page) {
                return;
            }
            activity.page = calculatedPage + 1;
            if (activity.selectedItem != null && activity.selectedItem.id != null) {
                activity.loadCategory(activity.selectedItem.id, false);
            }
        }
    }
}
