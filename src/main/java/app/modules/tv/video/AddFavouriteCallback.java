/*
 * Adds the current video item to the user's list once a login token arrives, then updates the
 * favourites button on the video screen. onResult chains three asynchronous calls.
 * AppService.regenerateSessionToken runs with the stored session token, then ContentApi.addToList
 * gets the login token, the regenerated session token, itemId and contentType, and on success a
 * BeaconRequest asset request is sent. Each outcome ends in a ViewReadyCallback passed to a static
 * VideoPresenter method; the callback receives the activity as its argument and casts it to
 * VideoActivityTV. A failed token or list step passes its message to onFavsUpdateError as a
 * Throwable.
 */
package app.modules.tv.video;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.tv.video.VideoActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import app.video.progress.VideoPresenter;
import app.util.SessionUtils;

/**
 * All fields are final and assigned only in the constructor, so every nested callback reads the
 * values captured when the instance was built.
 */
public class AddFavouriteCallback implements TokenCallback {

    public final VideoPresenter presenter;
    public final Context context;
    /**
     * This is the value sent for regeneration. Inside the nested SessionCallback a parameter of
     * the same name shadows it, so addToList receives the regenerated value, not this field.
     */
    public final String sessionToken;
    public final String itemId;
    public final String contentType;

    public AddFavouriteCallback(VideoPresenter presenter, Context ui,
                         String sessionToken, String itemId, String contentType) {
        this.presenter = presenter;
        this.context = ui;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
        this.contentType = contentType;
    }

    @Override
    public void onResult(boolean success, final String token, final String message) {
        if (success) {
            final AppService appService = new AppService(this.context);
            // sessionToken is used only for session validation, while addToList is given itemId and
            // contentType.
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, final String sessionToken, String message) {
                    // The success flag of the session regeneration is not read, so addToList runs
                    // in either case with whatever sessionToken the callback delivered.
                    final ContentApi contentApi = new ContentApi(AddFavouriteCallback.this.context);
                    contentApi.addToList(token, sessionToken,
                            AddFavouriteCallback.this.itemId,
                            AddFavouriteCallback.this.contentType,
                            new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object object, String message) {
                            if (success) {
                                // When no user_id preference is stored, the user id falls back to
                                // an empty string and the beacon is still sent.
                                String userId = SessionUtils.getPreferenceOrDefault(context, "user_id", "");
                                // The beacon source is the fully qualified class name of the
                                // context given to the constructor, such as the activity's class
                                // name.
                                String sourceName = context.getClass().getName();
                                BeaconRequest beaconRequest = new BeaconRequest(context);
                                // The beacon result only chooses the log text. The button update
                                // below runs whether or not the analytics request succeeded.
                                beaconRequest.requestAsset(sourceName, "60", userId, itemId, contentType,
                                        new ObjectCallback() {
                                    @Override
                                    public void onResult(boolean success, Object object, String message) {
                                        Log.d(VideoPresenter.getLogTag(), success ? "doBeaconAnalyticsUserFavs success"
                                                : "doBeaconAnalyticsUserFavs error");
                                        VideoPresenter.showBuffering(AddFavouriteCallback.this.presenter,
                                                new ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object arg) {
                                                // The item is marked as favourite, the loader is
                                                // hidden and the button becomes clickable again. Its
                                                // label and background switch to the
                                                // selected-favourite text and drawable, with
                                                // MCNCApp.instance supplying the context for the
                                                // drawable lookup.
                                                VideoActivityTV ui = (VideoActivityTV) arg;
                                                ui.loaderPb.setVisibility(View.GONE);
                                                ui.favsIb.setClickable(true);
                                                ui.selectedItem.isFavourite = true;
                                                ui.favsTv.setText(R.string.detail_delete_fav_title);
                                                ui.favsIb.setBackground(ContextCompat.getDrawable(MCNCApp.instance
                                                        , R.drawable.favs_selected_btn_tv_selector));
                                            }
                                        });
                                    }
                                });
                            } else {
                                VideoPresenter.hideBuffering(AddFavouriteCallback.this.presenter,
                                        new ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object arg) {
                                        // A failed addToList reports the server message through
                                        // onFavsUpdateError; loaderPb and favsIb are not changed
                                        // in this callback.
                                        VideoActivityTV ui = (VideoActivityTV) arg;
                                        Throwable error = new Throwable(message);
                                        ui.onFavsUpdateError(error);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // A failed token fetch skips both network calls and reports the token message the same
            // way.
            VideoPresenter.showSubtitles(this.presenter, new ViewReadyCallback() {
                @Override
                public void onReady(Object arg) {
                    VideoActivityTV ui = (VideoActivityTV) arg;
                    Throwable error = new Throwable(message);
                    ui.onFavsUpdateError(error);
                }
            });
        }
    }
}
