/*
 * Alert action for the downloads screen: onAction runs nothing, and the activity argument is not
 * kept.
 */
package app.downloads;

import app.ui.fragment.BaseActivity;
import tv.galvetia.android.modules.mobile.downloads.DownloadsActivity;

public class DownloadsCloseAction implements BaseActivity.OnActionListener {

    public DownloadsCloseAction(DownloadsActivity activity) {
    }

    @Override
    public void onAction() {
    }
}
