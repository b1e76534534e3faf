/*
 * Click handler for the downloads screen that opens search from the held activity with
 * NavigationMode.NONE; the clicked view is never read.
 */
package app.downloads;

import android.view.View;

import app.navigation.Navigator;
import app.util.NavigationMode;
import tv.galvetia.android.modules.mobile.downloads.DownloadsActivity;

public class DownloadsClickListener implements View.OnClickListener {

    public final DownloadsActivity activity;

    public DownloadsClickListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.openSearch(activity, NavigationMode.NONE);
    }
}
