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
    public final int gridSpacing;
    public final float spacingRatio;

    public DownloadsGridSpacing(DownloadsActivity activity, int gridSpacing, float spacingRatio) {
        this.gridSpacing = gridSpacing;
        this.spacingRatio = spacingRatio;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // The cast truncates toward zero, e.g. spacing 10 at ratio 1.5 gives 15.
        int total = (int) (gridSpacing * spacingRatio);

        int width = parent.getLayoutManager().getWidth();

        // e.g. width 400 with total 15 leaves 370, so each cell's inner offset is 185.
        width = width - total * 2;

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
