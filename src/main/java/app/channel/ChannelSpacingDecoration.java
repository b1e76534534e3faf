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
    public final int spacing;
    public final float density;

    public ChannelSpacingDecoration(ChannelActivity activity, int spacing, float density) {
        this.spacing = spacing;
        this.density = density;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Converts spacing by density: for example, spacing 8 at density 2.0 gives 16 px.
        int availableWidth = (int) (density * (float) spacing);
        // With a 1080 px wide layout and 16 px, this is 1080 - 32 = 1048, so the offset is 524.
        int usableWidth = parent.getLayoutManager().getWidth() - (availableWidth * 2);
        // A negative position means the view has no adapter position, and it gets no offsets.
        if (position >= 0) {
            // even positions get padding on the right, odd positions on the left
            if (position % 2 == 0) {
                outRect.right = usableWidth / 2;
            } else {
                outRect.left = usableWidth / 2;
            }
        }
    }
}
