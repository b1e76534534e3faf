// Stand-in for the Google Cast framework (play-services-cast-framework): the real one needs the Google Play
// services app on a device and throws under Robolectric. No cast device is ever connected here.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

/** Media control of a cast session. Without a device, every request ends as failed. */
public final class RemoteMediaClient {

    /** Status code of a request that reached no device (CommonStatusCodes.ERROR). */
    private static final int NOT_CONNECTED = 13;

    RemoteMediaClient() {
    }

    public interface MediaChannelResult extends Result {
    }

    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode,
                                                       long playPosition, JSONObject customData) {
        final MediaChannelResult failed = new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return new Status(NOT_CONNECTED);
            }
        };
        return new PendingResult<MediaChannelResult>() {
            @Override
            public void setResultCallback(ResultCallback<? super MediaChannelResult> callback) {
                callback.onResult(failed);
            }
        };
    }
}
