/*
 * Posted after a non-empty favourites load. It stops the refresh indicator and, only when no
 * focusedIndex is saved, turns the adapter's restoreFocus flag back on.
 */
package app.main.presenter.favs;

import tv.galvetia.android.modules.tv.main.fragments.favs.FavsFragmentTV;

public class FavsLoadDoneRunnable implements Runnable {
    public final FavsFragmentTV fragment;

    public FavsLoadDoneRunnable(FavsFragmentTV fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        fragment.callback.setRefreshing(false);
        if (((fragment.focusedIndex).length()) == 0)
            fragment.adapter.restoreFocus = true;
    }
}
