/*
 * Handles the result of the Cast queue load started by BaseActivity.showQueuePopup and, on
 * success, stores the item's id as the activity's currentItemId so that the same item is not
 * queued again.
 */
package app.ui.fragment;

import android.util.Log;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import app.model.Item;

public class CastQueueCallback implements ResultCallback {

    public final BaseActivity activity;
    public final Item mediaItem;

    public CastQueueCallback(BaseActivity activity, Item mediaItem) {
        this.activity = activity;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onResult(Result castResult) {
        // The cast relies on queueLoad's result being a MediaChannelResult.
        RemoteMediaClient.MediaChannelResult r = (RemoteMediaClient.MediaChannelResult) castResult;

        Log.d("Chromecast", "" + r.getStatus().toString());

        if (r.getStatus().isSuccess()) {
            activity.currentItemId = mediaItem.id;
        }
    }
}
