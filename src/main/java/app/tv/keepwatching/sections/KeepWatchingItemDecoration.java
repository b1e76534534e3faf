/*
 * Sets the spacing of a three-column keep-watching grid, scaling fixed sizes by the display
 * density it is given. RecyclerView calls getItemOffsets for each child, and the column comes from
 * the adapter position modulo 3.
 */
package app.tv.keepwatching.sections;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tv.galvetia.android.modules.tv.main.fragments.keep_watching.KeepWatchingFragmentTV;

public class KeepWatchingItemDecoration extends RecyclerView.ItemDecoration {

    private final KeepWatchingFragmentTV fragment;
    private final float displayDensity;

    public KeepWatchingItemDecoration(KeepWatchingFragmentTV fragment, float displayDensity) {
        this.fragment = fragment;
        this.displayDensity = displayDensity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view),
                count = fragment.items.size();
        Log.w(fragment.tag, "ItemDecoration position = " + position);
        Log.w(fragment.tag, "ItemDecoration count = " + count);

        // At density 2, offsetFix is 160 and verticalSpace is 40. Column 0 then gets left 160,
        // column 2 gets right 160, and the middle column gets 80 on each side.
        int offsetFix = (int) (80 * displayDensity);
        int verticalSpace = (int) (20 * displayDensity);

        // A view with no adapter position yields -1, and its outRect is left as passed in.
        if (position >= 0) {
            int column = position % 3; // item column

            Log.w(fragment.tag, "Column " + column);

            if (column == 0) {
                outRect.left = offsetFix;
            } else if (column == 2) {
                outRect.right = offsetFix;
            } else {
                outRect.left = offsetFix / 2;
                outRect.right = offsetFix / 2;
            }

            // Only the first row gets top space, while every row gets bottom space, so adjacent
            // rows are separated by one verticalSpace.
            if (position < 3) {
                outRect.top = verticalSpace;
            } else {
                outRect.top = 0;
            }
            outRect.bottom = verticalSpace;
        }
    }
}
