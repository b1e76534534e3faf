/*
 * Refreshes the favourites button once a login token arrives, after first fetching the user's list
 * with the stored session token. The result of ContentApi.fetchUserList and its success flag are
 * not inspected. On any outcome of that fetch, and also when the token fetch fails, a
 * ViewReadyCallback passed to the presenter calls ui.updateFavsButton.
 */
package app.modules.tv.video;

import android.content.Context;

import tv.galvetia.android.modules.tv.video.VideoActivityTV;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import app.video.progress.VideoPresenter;

public class UserListCallback implements TokenCallback {
    
    public final VideoPresenter presenter;

    public final Context context;
    public final String sessionToken;

    public UserListCallback(VideoPresenter presenter,
                     Context context, String sessionToken) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    @Override
    public void onResult(boolean success, String token, String message) {
        if(success) {
            final ContentApi contentApi = new ContentApi(this.context);
            contentApi.fetchUserList(token, this.sessionToken, new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object object, String message) {
                    // The fetched object is not used here, so updateFavsButton works only from the
                    // state it reads for itself.
                    VideoPresenter.hideControls(UserListCallback.this.presenter, new ViewReadyCallback() {
                        @Override
                        public void onReady(Object arg) {
                            final VideoActivityTV ui = (VideoActivityTV) arg;
                            ui.updateFavsButton();
                        }
                    });
                }
            });
        } else {
            // A failed token fetch still refreshes the button, so the button is updated even
            // without a list fetch.
            VideoPresenter.updateProgress(this.presenter, new ViewReadyCallback() {
                @Override
                public void onReady(Object arg) {
                    VideoActivityTV ui = (VideoActivityTV) arg;
                    ui.updateFavsButton();
                }
            });
        }
    }
}
