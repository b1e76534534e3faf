package app.channel;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tv.galvetia.android.modules.mobile.channel.ChannelActivity;

/**
 * Gives each grid cell an inner side offset: even adapter positions get a right offset and odd
 * ones a left offset.
 */
public class ChannelSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int itemWidth;
    public final float density;

    public ChannelSpacingDecoration(ChannelActivity activity, int itemWidth, float density) {
        this.itemWidth = itemWidth;
        this.density = density;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Converts the cell width by density: for example, 125 dp at density 3.0 gives 375 px.
        int itemWidthPx = (int) (density * (float) itemWidth);
        // What two cells leave of the row is the gap between them: with a 900 px wide layout, 900 -
        // 750 = 150, so each cell's inner offset is 75.
        int gapWidth = parent.getLayoutManager().getWidth() - (itemWidthPx * 2);
        // A negative position means the view has no adapter position, and it gets no offsets.
        if (position >= 0) {
            // even positions get padding on the right, odd positions on the left
            if (position % 2 == 0) {
                outRect.right = gapWidth / 2;
            } else {
                outRect.left = gapWidth / 2;
            }
        }
    }
}
