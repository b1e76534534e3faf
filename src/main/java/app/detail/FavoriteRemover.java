/*
 * Removes an item from the user's favourites once a token arrives: the session is regenerated
 * first, and removeFromList runs inside its callback. On success, the DetailActivity obtained
 * through presenter.whenReady gets isFavourite false, the add label, the default icon and a
 * re-enabled favsLayout. A token failure or a failed request goes to onFavsError, not the
 * onFavsUpdateError that FavoriteAdder uses.
 */
package app.detail;

import android.content.Context;
import android.view.View;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

// Handler for removing item from favorites
public class FavoriteRemover implements TokenCallback {
    public final DetailFragment presenter;
    public final Context context;
    /**
     * Given to regenerateSessionToken; the returned value is passed to removeFromList as the
     * session.
     */
    public final String sessionToken;
    public final String itemId;
    public final String type;

    public FavoriteRemover(DetailFragment presenter, Context context, String sessionToken, String itemId, String type) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
        this.type = type;
    }

    /**
     * Same sequence as FavoriteAdder: token, then session for sessionToken, then the remove request.
     * No beacon is sent here.
     */
    @Override
    public void onResult(boolean success, final String token, String tokenError) {
        if (success) {
            new app.api.AppService(context).regenerateSessionToken(token, sessionToken, new app.api.SessionCallback() {
                @Override
                public void onResult(boolean success, String data, String error) {
                    // The removal runs whatever success flag the session step reports.
                    ContentApi api = new ContentApi(context);
                    api.removeFromList(token, data, itemId, type, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object object, String error) {
                            if (success) {
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object object) {
                                        DetailActivity activity = (DetailActivity) object;
                                        // Hiding the loader and making favsLayout clickable again
                                        // undoes the busy state of the favourite control before
                                        // the label and icon change.
                                        activity.loaderPb.setVisibility(View.GONE);
                                        activity.favsLayout.setClickable(true);
                                        activity.currentItem.isFavourite = false;
                                        activity.favsTv.setText(activity.getString(R.string.detail_add_fav_title));
                                        activity.favsIv.setImageResource(R.drawable.ico_favs_default);
                                    }
                                });
                            }
                            else {
                                // On failure isFavourite and the button are left as they were, and
                                // onFavsError receives the API error.
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object object) {
                                        DetailActivity activity = (DetailActivity) object;
                                        Throwable throwable = new Throwable(error);
                                        activity.onFavsError(throwable);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
        else {
            // Without a token no session or remove request is made; tokenError is handed to
            // onFavsError.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object object) {
                    DetailActivity activity = (DetailActivity) object;
                    Throwable throwable = new Throwable(tokenError);
                    activity.onFavsError(throwable);
                }
            });
        }
    }
}
