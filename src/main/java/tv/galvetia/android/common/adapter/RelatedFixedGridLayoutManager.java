/*
 * A grid layout manager for D-pad navigation that handles only left and right by adapter position
 * and leaves up and down to the framework's default search. Moving sideways off the last visible
 * item is handed to the FocusCallback with the target position, and so is any focus search the
 * base class cannot resolve. The callback is called without a null check, so it must be assigned
 * before the grid takes focus.
 */
package tv.galvetia.android.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RelatedFixedGridLayoutManager extends GridLayoutManager {

    public FocusCallback focusCallback;
    /**
     * The tag for the debug logs; it is a public field, so it can be replaced on each instance.
     */
    public String logTag = RelatedFixedGridLayoutManager.class.getSimpleName();


    public RelatedFixedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View v = super.onFocusSearchFailed(focused, direction, recycler, state);
        if ( v == null) {
            int lastFocusedPosition = getPosition(focused);

            // The callback is told before null is returned, with the still-focused position and
            // direction, for example 5 and FOCUS_DOWN.
            focusCallback.onFocusSearchFailed(lastFocusedPosition, direction);

            Log.d(logTag, "debugFixedFocus onFocusSearchFailed view is null lastFocusedPosition "+lastFocusedPosition+" direction "+direction);

            return null;
        } else {
            return v;
        }
    }

    @Override
    public View onInterceptFocusSearch(View objCurrView, int  intDirection) {
        final int spanCount = getSpanCount();

        final int lastFocusedPosition = getPosition(objCurrView);
        final int itemCount = getItemCount();
        final int orientation = getOrientation();
        final int lastVisibleItemPosition=findLastVisibleItemPosition();
        int firstVisibleItemPosition=findFirstVisibleItemPosition();


        Log.d(logTag, "debugFixedFocus onInterceptFocusSearch spanCount = " + spanCount);
        Log.d(logTag, "debugFixedFocus onInterceptFocusSearch orientation = " + orientation);
        Log.d(logTag, "debugFixedFocus onInterceptFocusSearch count = " + itemCount);
        Log.d(logTag, "debugFixedFocus onInterceptFocusSearch direction = " + intDirection);
        Log.d(logTag, "debugFixedFocus onInterceptFocusSearch lastVisibleItemPosition = "+lastVisibleItemPosition);
        Log.d(logTag, "debugFixedFocus onInterceptFocusSearch firstVisibleItemPosition = "+firstVisibleItemPosition);
        Log.d(logTag, "debugFixedFocus onInterceptFocusSearch currentPosition = "+lastFocusedPosition);

        if (intDirection == View.FOCUS_RIGHT || intDirection == View.FOCUS_LEFT) {

            // A move takes one position: moving right from 4 targets 5, and moving left from 4
            // targets 3.
            int finalPosition = (intDirection == View.FOCUS_RIGHT) ? lastFocusedPosition + 1 : lastFocusedPosition - 1; // 1씩 증가, 감소

            Log.d(logTag, "debugFixedFocus onInterceptFocusSearch finalPosition = "+finalPosition);

            // Matches in both directions, so moving left from the last visible item also hands
            // lastFocusedPosition - 1 to the callback instead of moving focus.
            if (lastFocusedPosition == lastVisibleItemPosition  ) {
                // leaving the visible range: the listener takes over
                Log.d(logTag, "debugFixedFocus lastVisibleItemPosition");
                focusCallback.onRecyclerScrollToPosition(finalPosition);

                return null;
            }
            else
                return findViewByPosition(finalPosition);

        }
        // if it's UP/DOWN, return null.

        return  null;
    } //end of onInterceptFocusSearch

    public interface FocusCallback {
        /**
         * Receives the target position, which is the focused position plus or minus one, even
         * though the parameter is named lastFocusedPosition.
         */
        void onRecyclerScrollToPosition(int lastFocusedPosition);

        /**
         * Receives the focused position and the direction when the base class finds no view to
         * move to.
         */
        void onFocusSearchFailed(int lastFocusedPosition, int direction);
    }
}
