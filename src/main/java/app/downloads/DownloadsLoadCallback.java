/*
 * Applies a loaded downloads list once the activity is ready: hides the progress bar, marks every
 * item as a GRID element, reverses the list in place, and hands it to the activity and adapter,
 * showing a closable alert when it is empty.
 */
package app.downloads;

import android.view.View;

import java.util.Collections;
import java.util.List;

import app.model.ElementType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.downloads.DownloadsActivity;
import tv.galvetia.android.telemuslim.R;

public class DownloadsLoadCallback implements ViewReadyFragment.ViewReadyCallback {
    public final List items;

    public DownloadsLoadCallback(DownloadsFragment downloadsFragment, List result) {

        this.items = result;
    }

    @Override
    public void onReady(Object instance) {
        DownloadsActivity activity = (DownloadsActivity) instance;

        // This is the same list object as items, not a copy, so Collections.reverse below also
        // reorders the list given to the constructor.
        List reversed = items;
        activity.loaderPb.setVisibility(View.GONE);


        for (Object obj : reversed) {
            ((Item) obj).setElementTypeByName(ElementType.GRID.getStringValue());
        }
        Collections.reverse(reversed);
        activity.downloads = reversed;

        activity.adapter.items = activity.downloads;
        // The adapter shares the activity's list; downloads loaded as A, B, C are shown as C, B,
        // A.
        activity.adapter.notifyDataSetChanged();

        // The empty alert is built with DownloadsCloseAction as its action.
        if (activity.downloads.size() == 0) {

            activity.showAlertDialog(
                    activity.getString(R.string.drawer_download_title),
                    activity.getString(R.string.downloads_empty_message_title),
                    activity.getString(R.string.error_close_title),
                    true,
                    new DownloadsCloseAction(activity));
        }
    }
}
