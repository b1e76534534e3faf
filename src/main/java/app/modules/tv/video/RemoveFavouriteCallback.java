/*
 * Removes the current item from the user's list once a login token arrives, and resets the
 * favourites button on the video screen. The flow mirrors the add case. The stored session token
 * is regenerated through AppService, then ContentApi.removeFromList is called with the login
 * token, the new session token, itemId and contentType. On success the item is marked as not
 * favourite and the button gets its default text and drawable back. A failed removal or a failed
 * token fetch reports its message through onPlayError on VideoActivityTV, and no analytics beacon
 * is sent on this path.
 */
package app.modules.tv.video;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.tv.video.VideoActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import app.video.progress.VideoPresenter;

/**
 * It is built from the same five values as AddFavouriteCallback. All fields are final and assigned
 * only in the constructor.
 */
public class RemoveFavouriteCallback implements TokenCallback {
    
    public final VideoPresenter presenter;
    public final Context context;
    /**
     * This field is used only for regenerateSessionToken. Inside the nested callbacks, the
     * SessionCallback parameter of the same name shadows it.
     */
    public final String sessionToken;
    public final String itemId;
    public final String contentType;

    public RemoveFavouriteCallback(VideoPresenter presenter, Context context,
                                   String sessionToken, String itemId, String contentType) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
        this.contentType = contentType;
    }

    @Override
    public void onResult(boolean success, final String token, final String message) {
        if (success) {
            final AppService appService = new AppService(context);
            // sessionToken is used only for session validation, while removeFromList is given itemId
            // and contentType.
            appService.regenerateSessionToken(token, this.sessionToken,
                    new SessionCallback() {
                @Override
                public void onResult(boolean success, String sessionToken, String message) {
                    // The regeneration's success flag is not read, so removeFromList is attempted
                    // even when the session callback reports failure.
                    final ContentApi contentApi = new ContentApi(RemoveFavouriteCallback.this.context);
                    contentApi.removeFromList(token, sessionToken,
                            RemoveFavouriteCallback.this.itemId,
                            RemoveFavouriteCallback.this.contentType,
                            new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object object, String message) {
                            if (success) {
                                VideoPresenter.hideSubtitles(RemoveFavouriteCallback.this.presenter,
                                        new ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object arg) {
                                        // Clearing isFavourite keeps the in-memory selectedItem in
                                        // step with the removal, and making favsIb clickable again
                                        // lets the user toggle it once more.
                                        VideoActivityTV ui = (VideoActivityTV) arg;
                                        ui.loaderPb.setVisibility(View.GONE);
                                        ui.favsIb.setClickable(true);
                                        ui.selectedItem.isFavourite = false;
                                        ui.favsTv.setText(R.string.favs_empty_title);
                                        ui.favsIb.setBackground(ContextCompat
                                                .getDrawable(MCNCApp.instance,
                                                        R.drawable.favs_default_btn_tv_selector));
                                    }
                                });
                            } else {
                                // On failure only onPlayError is called, and loaderPb and
                                // favsIb are left unchanged here.
                                VideoPresenter.enterFullscreen(RemoveFavouriteCallback.this.presenter, new ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object arg) {
                                        VideoActivityTV ui = (VideoActivityTV) arg;
                                        Throwable error = new Throwable(message);
                                        ui.onPlayError(error);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // A failed token fetch skips both network calls and reports the token message through
            // onPlayError.
            VideoPresenter.muteAudio(this.presenter, new ViewReadyCallback() {
                @Override
                public void onReady(Object arg) {
                    VideoActivityTV ui = (VideoActivityTV) arg;
                    Throwable error = new Throwable(message);
                    ui.onPlayError(error);
                }
            });
        }
    }
}
