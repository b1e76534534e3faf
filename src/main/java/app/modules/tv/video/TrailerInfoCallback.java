/*
 * Fetches the trailer item for the video screen once a login token arrives and stores it on the
 * activity. onResult calls ContentApi.getItem with the token, itemId and itemType, and an Item
 * result is assigned to ui.trailerItem. A result that is not an Item, a failed request or a failed
 * token each pass an error to onGetTrailerInfoError. Every UI step runs in a ViewReadyCallback
 * passed to a VideoPresenter method along with the stored presenter.
 */
package app.modules.tv.video;

import android.content.Context;

import tv.galvetia.android.modules.tv.video.VideoActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import app.video.progress.VideoPresenter;

/**
 * VideoInfoCallback builds this with the item's trailerId and the session_token preference as its
 * last two constructor arguments.
 */
public class TrailerInfoCallback implements TokenCallback {
    
    public final VideoPresenter presenter;

    public final Context context;
    public final String itemId;
    public final String itemType;

    public TrailerInfoCallback(VideoPresenter presenter,
                        Context context, String itemId, String itemType) {
        this.presenter = presenter;
        this.context = context;
        this.itemId = itemId;
        this.itemType = itemType;
    }

    @Override
    public void onResult(boolean success, String token, final String message) {
        if (success) {
            final ContentApi contentApi = new ContentApi(this.context);
            contentApi.getItem(token, itemId, itemType, new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object object, String message) {
                    // Here the request's own message parameter shadows the outer one, so the
                    // failure branch below reports the getItem message rather than the token
                    // message.
                    if (success) {
                        if( object instanceof Item ) {
                            final Item item = (Item) object;
                            VideoPresenter.playVideo(TrailerInfoCallback.this.presenter, new ViewReadyCallback() {
                                @Override
                                public void onReady(Object arg) {
                                    VideoActivityTV ui = (VideoActivityTV) arg;
                                    // Only trailerItem is assigned; no view is changed in this
                                    // callback.
                                    ui.trailerItem = item;
                                }
                            });
                        } else {
                            VideoPresenter.pauseVideo(TrailerInfoCallback.this.presenter, new ViewReadyCallback() {
                                @Override
                                public void onReady(Object arg) {
                                    VideoActivityTV ui = (VideoActivityTV) arg;
                                    // A successful call that returns something other than an Item
                                    // has no server message to show, so it is reported with the
                                    // generic unknown-error string.
                                    Throwable error = new Throwable(context.getString(R.string.error_unknown));
                                    ui.onGetTrailerInfoError(error);
                                }
                            });
                        }
                    } else {
                        VideoPresenter.seekToPosition(TrailerInfoCallback.this.presenter, new ViewReadyCallback() {
                            @Override
                            public void onReady(Object arg) {
                                VideoActivityTV ui = (VideoActivityTV) arg;
                                Throwable error = new Throwable(message);
                                ui.onGetTrailerInfoError(error);
                            }
                        });
                    }
                }
            });
        } else {
            VideoPresenter.showControls(presenter, new ViewReadyCallback() {
                @Override
                public void onReady(Object arg) {
                    VideoActivityTV ui = (VideoActivityTV) arg;
                    Throwable error = new Throwable(message);
                    ui.onGetTrailerInfoError(error);
                }
            });
        }
    }
}
