/*
 * A grid layout manager that asks RecyclerView to lay out extra space beyond the visible area,
 * taking the amount from a public override field.
 */
package tv.galvetia.android.common.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridLayoutManager extends GridLayoutManager {

    public int overrideSpanCount = -1;

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getExtraLayoutSpace(RecyclerView.State state) {
        // A positive overrideSpanCount is returned as the extra space, so 300 gives 300; zero or
        // the default -1 falls back to 1000.
        int spanCount = (overrideSpanCount > 0 ? overrideSpanCount : 1000);
        return spanCount;
    }
}
