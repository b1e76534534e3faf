/*
 * Forwards each scroll event of a RecyclerView to the abstract onPageScrolled hook, adding the
 * first visible position, the number of attached child views and the adapter's item total, so
 * subclasses can decide when to load another page.
 */
package app.pagination;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {


    public PaginationScrollListener() {
        super();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount, firstVisibleItem;
        int visibleItemCount = recyclerView.getChildCount();
        // The cast requires a LinearLayoutManager or a subclass of it; any other layout manager
        // throws ClassCastException, and having none set fails when the item count is read.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        this.onPageScrolled(recyclerView, dx, dy, firstVisibleItem, visibleItemCount, totalItemCount);

    }

    public abstract void onPageScrolled(RecyclerView recyclerView, int dx, int dy, int firstVisibleItem, int visibleItemCount, int totalItemCount);

}
