/*
 * Click listener that opens the search screen from the favourites activity with navigation mode
 * NONE whenever it fires; the clicked view is ignored.
 */
package app.favs;

import android.view.View;

import app.navigation.Navigator;
import app.util.NavigationMode;
import tv.galvetia.android.modules.mobile.favs.FavsActivity;

/**
 * Home clicked click listener.
 */
public class FavsHomeClickListener implements View.OnClickListener {

    /**
     * Activity passed to the navigator as the screen that launches search.
     */
    public final FavsActivity activity;

    /**
     * Constructor.
     * @param activity The receiver instance.
     */
    public FavsHomeClickListener(FavsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Navigator.openSearch(activity, NavigationMode.NONE);
    }
}
