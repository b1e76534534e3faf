package app.downloads;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tv.galvetia.android.modules.mobile.downloads.DownloadsActivity;

/**
 * Offsets grid cells for a two-column layout: even positions get a right offset, odd positions a
 * left one.
 */
public class DownloadsGridSpacing extends RecyclerView.ItemDecoration {
    public final int itemWidth;
    public final float density;

    public DownloadsGridSpacing(DownloadsActivity activity, int itemWidth, float density) {
        this.itemWidth = itemWidth;
        this.density = density;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // The cast truncates toward zero, e.g. 125 dp at density 1.5 gives 187.
        int itemWidthPx = (int) (itemWidth * density);

        int width = parent.getLayoutManager().getWidth();

        // What two cells leave of the row is the gap between them: e.g. width 900 with cells of
        // 375 leaves 150, so each cell's inner offset is 75.
        width = width - itemWidthPx * 2;

        // A view with no adapter position (-1) gets no offsets.
        if (position >= 0) {
            int column = position % 2; // item column

            if (column == 0) {
                outRect.right = width / 2;
            } else {
                outRect.left = width / 2;
            }
        }
    }
}
