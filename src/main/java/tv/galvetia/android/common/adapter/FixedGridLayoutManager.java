/*
 * A grid layout manager for D-pad navigation that picks the next item by adapter position rather
 * than by geometry. Left and right move one position, and up and down move one span. At the ends
 * of the grid it returns the current view so focus stays put. When the target lies outside the
 * visible range, it passes the target to the FocusListener to scroll and focus. The listener is
 * called on every left, right, up or down search, so it must be assigned before the grid takes
 * focus.
 */
package tv.galvetia.android.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FixedGridLayoutManager extends GridLayoutManager {

    public FocusListener focusCallback;

    public FixedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A null result from the base class is only logged, with the focused position and
        // direction, and is returned unchanged.
        View v = super.onFocusSearchFailed(focused, direction, recycler, state);
        if ( v == null) {
            Log.d("FixedGridLayoutManager", "debugFixedFocus onFocusSearchFailed view is null lastFocusedPosition "+getPosition(focused)+" direction "+direction);
            return null;
        } else {
            return v;
        }
    }

    @Override
    public View onInterceptFocusSearch(View view, int focusDirection) {
        final int spanCount = getSpanCount();

        final int lastFocusedPosition = getPosition(view);
        final int itemCount = getItemCount();
        final int orientation = getOrientation();
        final int lastVisibleItemPosition=findLastVisibleItemPosition();
        int firstVisibleItemPosition=findFirstVisibleItemPosition();


        Log.d("FixedGridLayoutManager", "debugFixedFocus onInterceptFocusSearch spanCount = " + spanCount);
        Log.d("FixedGridLayoutManager", "debugFixedFocus onInterceptFocusSearch orientation = " + orientation);
        Log.d("FixedGridLayoutManager", "debugFixedFocus onInterceptFocusSearch count = " + itemCount);
        Log.d("FixedGridLayoutManager", "debugFixedFocus onInterceptFocusSearch direction = " + focusDirection);
        Log.d("FixedGridLayoutManager", "debugFixedFocus onInterceptFocusSearch firstVisibleItemPosition = "+firstVisibleItemPosition);
        Log.d("FixedGridLayoutManager", "debugFixedFocus onInterceptFocusSearch lastVisibleItemPosition = "+lastVisibleItemPosition);
        Log.d("FixedGridLayoutManager", "debugFixedFocus onInterceptFocusSearch currentPosition = "+lastFocusedPosition);

        // Returning the current view keeps focus on it, and returning null lets the framework's
        // default search choose.
        if (focusDirection == View.FOCUS_RIGHT || focusDirection == View.FOCUS_LEFT) {
            focusCallback.setFocusBlocked(false);
            // first item
            if (lastFocusedPosition == 0 && focusDirection == View.FOCUS_LEFT) {
                // Moving left from position 0 has nowhere to go, so focus stays.
                Log.d("FixedGridLayoutManager", "debugFixedFocus Left or Right onInterceptFocusSearch first item Dpad left");

                return view;
            } else if (lastFocusedPosition < (spanCount - 1)) { // first row
                // With spanCount 4, positions 1 and 2, and position 0 moving right, get null here;
                // position 3 goes on to the checks below.
                return null;
            }

            int finalPosition = (focusDirection == View.FOCUS_RIGHT) ? lastFocusedPosition + 1 : lastFocusedPosition - 1; // 1씩 증가, 감소

            Log.d("FixedGridLayoutManager", "debugFixedFocus Left or Right onInterceptFocusSearch finalPosition = "+finalPosition);

            // Moving right from the last item gives finalPosition equal to itemCount (item 9 of 10
            // gives 10), so focus stays.
            if (itemCount == finalPosition) {
                Log.d("FixedGridLayoutManager", "debugFixedFocus Left or Right last item position = " + (finalPosition - 1));
                return view;
            } else if (lastFocusedPosition == lastVisibleItemPosition && focusDirection == View.FOCUS_RIGHT) {
                // leaving the visible range: the listener scrolls and focuses
                Log.d("FixedGridLayoutManager", "debugFixedFocus Right lastVisibleItemPosition with finalPosition = "+finalPosition);
                // Here the scroll target and the focus target are the same position.
                focusCallback.scrollToAndFocus(finalPosition, finalPosition);
                return null;
            } else if (lastFocusedPosition == firstVisibleItemPosition && focusDirection == View.FOCUS_LEFT) {
                // leaving the visible range: the listener scrolls and focuses
                Log.d("FixedGridLayoutManager", "debugFixedFocus Left firstVisibleItemPosition with finalPosition = " + finalPosition);
                focusCallback.scrollToAndFocus(finalPosition, finalPosition);
                return null;
            } else
                return findViewByPosition(finalPosition);

        } else if (focusDirection == View.FOCUS_DOWN || focusDirection == View.FOCUS_UP) {
            focusCallback.setFocusBlocked(false);

            // Moves a full row: with spanCount 4, position 6 goes to 10 when moving down and to 2
            // when moving up.
            int finalPosition = (focusDirection == View.FOCUS_DOWN) ? lastFocusedPosition + spanCount : lastFocusedPosition - spanCount;
            Log.d("FixedGridLayoutManager", "debugFixedFocus Down or Up final Position = "+finalPosition);

            // With 10 items and spanCount 4, moving down from 7 gives 11, which is at least 10, so
            // focus stays and the listener is told the edge is blocked. A negative target when
            // moving up is not caught here and ends in the null return below.
            if (finalPosition >= itemCount && focusDirection == View.FOCUS_DOWN) { // bottom item - dpad down block
                focusCallback.setFocusBlocked(true);
                return view;
            }



            int diff = lastVisibleItemPosition - finalPosition;
            Log.d("FixedGridLayoutManager", "debugFixedFocus Down or Up diff (lastVisibleItemPosition - finalPosition) = "+diff);
            // A negative diff means the target is past the last visible item: with the last
            // visible item at 7 and a target of 9, diff is -2 and the listener is asked to scroll.
            if (diff < 0 && focusDirection == View.FOCUS_DOWN) {
                // When the focused item is the one just before the last visible item, the scroll
                // aims one position before the focus target: focus at 6, last visible at 7 and
                // spanCount 4 give a scroll to 9 and focus on 10.
                int scrollToPosition = (lastFocusedPosition == (lastVisibleItemPosition - 1)) ? finalPosition - 1 : finalPosition;
                Log.d("FixedGridLayoutManager", "debugFixedFocus Down Callback scrollToPosition = "+scrollToPosition+" finalPosition = "+finalPosition);
                focusCallback.scrollToAndFocus(scrollToPosition, finalPosition);
            }

            // Every other up or down case returns null so the default search picks the view, after
            // any scroll requested above.
            return null;
        }
        // Directions other than the four arrows are not intercepted.
        return  null;
    } //end of onInterceptFocusSearch

    public interface FocusListener {
        /**
         * Called with false at the start of every left, right, up or down search, and with true
         * only when moving down would pass the last item.
         */
        void setFocusBlocked(boolean reachedEdge);
        /**
         * The two positions differ only in the downward case where focus sits just before the last
         * visible item.
         */
        void scrollToAndFocus(int scrollToPosition, int finalPosition);
    } //end of interface
}
