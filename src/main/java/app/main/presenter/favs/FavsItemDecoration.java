/*
 * Spaces the favourites grid by column, with items placed three per row. The left column gets a
 * full horizontal gap on its left, the right column a full gap on its right, and the middle column
 * half a gap on each side. Items in the first row also get a top gap, and every item gets a bottom
 * gap, so each pair of rows is separated by one vertical gap.
 */
package app.main.presenter.favs;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tv.galvetia.android.modules.tv.main.fragments.favs.FavsFragmentTV;

public class FavsItemDecoration extends RecyclerView.ItemDecoration {
    public final FavsFragmentTV fragment;
    public final float density;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int count = fragment.items.size();
        Log.d(fragment.tag, "ItemDecoration position = " + itemPosition);
        Log.d(fragment.tag, "ItemDecoration count = " + count);

        // Both gaps are scaled by density and truncated to whole pixels; at density 1.5 they are
        // 120 and 30.
        int spaceHorizontal = (int) (80 * density);
        int spaceVertical = (int) (20 * density);

        // A view with no adapter position reports -1 and is given no offsets.
        if (itemPosition >= 0) {
            // Grid of three columns
            int column = itemPosition % 3;
            Log.d(fragment.tag, "Column " + column);

            if (column == 0) {
                outRect.left = spaceHorizontal;

            } else if (column == 2) {
                outRect.right = spaceHorizontal;

            } else {
                outRect.left = spaceHorizontal / 2;
                outRect.right = spaceHorizontal / 2;

            }

            if (itemPosition < 3) {
                outRect.top = spaceVertical;

            } else {
                outRect.top = 0;

            }

            outRect.bottom = spaceVertical;
        }
    }

    public FavsItemDecoration(final FavsFragmentTV fragment, final float density) {
        this.fragment = fragment;
        this.density = density;
    }
}
