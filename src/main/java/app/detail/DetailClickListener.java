/*
 * View click listener that holds a detail activity and on every click opens search through
 * Navigator with NavigationMode.NONE, ignoring the clicked view.
 */
package app.detail;

import android.view.View;

import app.navigation.Navigator;
import app.util.NavigationMode;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;

public class DetailClickListener implements View.OnClickListener {
    public final DetailActivity activity;

    public DetailClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.openSearch(activity, NavigationMode.NONE);
    }
}
