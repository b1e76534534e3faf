/*
 * Click listener for the subscribe info screen that opens search with no navigation mode,
 * whichever view was clicked.
 */
package app.subscribe;

import android.view.View;

import tv.galvetia.android.modules.mobile.subscribe_info.SubscribeInfoActivity;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class SubscribeInfoClickListener implements View.OnClickListener {

    /**
     * Screen used as the context for navigation.
     */
    public final SubscribeInfoActivity activity;

    public SubscribeInfoClickListener(SubscribeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Navigator.openSearch(activity, NavigationMode.NONE);
    }
}
