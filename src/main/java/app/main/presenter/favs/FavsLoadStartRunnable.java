/*
 * Posted when a reload finds the favourites list emptied, and sets the fragment callback's
 * refreshing state to true.
 */
package app.main.presenter.favs;

import tv.galvetia.android.modules.tv.main.fragments.favs.FavsFragmentTV;

public class FavsLoadStartRunnable implements Runnable {
    public final FavsFragmentTV fragment;

    public FavsLoadStartRunnable(FavsFragmentTV fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
      fragment.callback.setRefreshing(true);
    }
}
