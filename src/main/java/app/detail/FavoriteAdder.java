/*
 * Adds an item to the user's favourites once a token is available, then sends an analytics beacon
 * and switches the detail screen's favourite button to its selected state. The calls are nested,
 * each starting inside the previous one's callback: token result, session regeneration, addToList,
 * beacon, and finally the screen update through presenter.whenReady. A token failure or a failed
 * add request reaches the activity's onFavsUpdateError as a Throwable that carries the error text.
 */
package app.detail;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.api.BeaconRequest;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

// Handler for adding item to favorites
public class FavoriteAdder implements TokenCallback {
    public final DetailFragment presenter;
    public final Context context;
    /**
     * Given to regenerateSessionToken; the value that call returns (data) is what addToList
     * receives as the session.
     */
    public final String sessionToken;
    public final String itemId;
    /**
     * Sent both to addToList and to the beacon request.
     */
    public final String type;

    public FavoriteAdder(DetailFragment presenter, Context context, String sessionToken, String itemId, String type) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
        this.type = type;
    }

    /**
     * Runs token, then session for sessionToken, then the add request. The favourite UI changes only
     * after the beacon request below has answered.
     */
    @Override
    public void onResult(boolean success, final String token, String tokenError) {
        if (success) {
            new app.api.AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String data, String error) {
                    // addToList runs whatever success flag the session step reports, with data as
                    // the session value.
                    ContentApi api = new ContentApi(context);
                    api.addToList(token, data, itemId, type, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object object, String error) {
                            if (success) {
                                // The user id falls back to an empty string when the preference is
                                // absent; pageType is the runtime class name of the context.
                                String userId = SessionUtils.getPreferenceOrDefault(context, "user_id", "");
                                String pageType = context.getClass().getName();

                                BeaconRequest beaconRequest = new BeaconRequest(context);
                                // The screen update sits inside the beacon callback and does not
                                // depend on the beacon's success flag, so a failed beacon still
                                // marks the item as a favourite, though only after the beacon has
                                // answered.
                                beaconRequest.requestAsset(pageType, "60", userId, itemId, type, new ObjectCallback() {
                                    @Override
                                    public void onResult(boolean success, Object object, String error) {
                                        Log.d("g", success ? "doBeaconAnalyticsUserFavs success" : "doBeaconAnalyticsUserFavs error");

                                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object object) {
                                                DetailActivity activity = (DetailActivity) object;
                                                // Re-enables favsLayout and sets isFavourite true
                                                // together with the delete label and the selected
                                                // icon, so the model flag and the button agree.
                                                activity.loaderPb.setVisibility(View.GONE);
                                                activity.favsLayout.setClickable(true);
                                                activity.currentItem.isFavourite = true;
                                                activity.favsTv.setText(activity.getString(R.string.detail_delete_fav_title));
                                                activity.favsIv.setImageResource(R.drawable.ico_favs_selected);
                                            }
                                        });
                                    }
                                });
                            }
                            else {
                                // The add request failed, so no beacon is sent and the API error
                                // goes to onFavsUpdateError.
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object object) {
                                        DetailActivity activity = (DetailActivity) object;
                                        Throwable throwable = new Throwable(error);
                                        activity.onFavsUpdateError(throwable);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
        else {
            // Without a token nothing is sent, and tokenError goes to onFavsUpdateError.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object object) {
                    DetailActivity activity = (DetailActivity) object;
                    Throwable throwable = new Throwable(tokenError);
                    activity.onFavsUpdateError(throwable);
                }
            });
        }
    }
}
