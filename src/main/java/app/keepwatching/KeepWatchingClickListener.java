/*
 * Click handler for the keep watching screen: any click on its view opens search through Navigator
 * with NavigationMode.NONE, with the activity kept only to pass it along.
 */
package app.keepwatching;

import android.view.View;

import app.navigation.Navigator;
import app.util.NavigationMode;
import tv.galvetia.android.modules.mobile.keep_watching.KeepWatchingActivity;

/**
 * Keep watching click listener.
 */
public class KeepWatchingClickListener implements View.OnClickListener {
    public final KeepWatchingActivity activity;

    /**
     * Constructor.
     * @param activity The activity instance.
     */
    public KeepWatchingClickListener(KeepWatchingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.openSearch(this.activity, NavigationMode.NONE);
    }
}
