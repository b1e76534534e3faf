/*
 * Marks an item as a favourite through a chain of asynchronous callbacks and then switches the
 * series screen's favourite button to its selected state. Each step runs only inside the previous
 * step's callback, so the token, the session and the add request happen strictly in that order.
 * Errors from the token or the add request go to onFavsUpdateError. The analytics beacon's outcome
 * is only logged and does not stop the button update.
 */
package app.series.callback;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.tv.series.SeriesActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.modules.tv.series.UiPoster;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import app.util.SessionUtils;

/**
 * Adds itemId to the user's list in a fixed order: token, then a session for sessionToken, then
 * addToList, then an analytics beacon, and last the button update.
 */
public class FavoriteAddHandler implements TokenCallback
{
    private final UiPoster uiPoster;
    private final Context context;
    /**
     * Passed to regenerateSessionToken together with the fresh token to obtain the session used
     * for addToList.
     */
    private final String sessionToken;
    private final String itemId;
    private final String contentType;

    public FavoriteAddHandler(UiPoster uiPoster, Context context, String sessionToken, String itemId, String contentType)
    {
        this.uiPoster = uiPoster;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
        this.contentType = contentType;
    }

    @Override
    public void onResult(boolean success, final String token, final String errorMessage)
    {
        if (success)
        {
            // addToList runs inside this callback with whatever session value it receives; the
            // session callback's success flag plays no part.
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback()
            {
                @Override
                public void onResult(boolean success, final String session, final String errorMessage)
                {
                    ContentApi contentApi = new ContentApi(context);
                    contentApi.addToList(token, session, itemId, contentType, new ObjectCallback()
                    {
                        @Override
                        public void onResult(boolean success, Object object, String errorMessage)
                        {
                            if (success)
                            {
                                // An empty user_id preference still sends the beacon, just with an
                                // empty user id.
                                String userId = SessionUtils.getPreferenceOrDefault(context, "user_id", "");
                                // The beacon's context id is the fully qualified class name of the
                                // Context this handler was built with.
                                String contextId = context.getClass().getName();
                                BeaconRequest beaconRequest = new BeaconRequest(context);
                                beaconRequest.requestAsset(contextId, "60", userId, itemId, contentType, new ObjectCallback()
                                {
                                    @Override
                                    public void onResult(boolean success, Object object, String beaconErrorMessage)
                                    {
                                        // The beacon's result only picks which line is logged;
                                        // both branches go on to the button update.
                                        if (success)
                                        {
                                            Log.d(uiPoster.tag, "doBeaconAnalyticsUserFavs success");
                                        } else
                                        {
                                            Log.d(uiPoster.tag, "doBeaconAnalyticsUserFavs error");
                                        }

                                        // The button changes only after the beacon answers,
                                        // whether it succeeded or not.
                                        uiPoster.whenReady(new ViewReadyCallback()
                                        {
                                            @Override
                                            public void onReady(Object toUpdate)
                                            {
                                                SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                                                // Hides the progress bar, makes favsIb clickable
                                                // again and records the item as a favourite on
                                                // selectedItem.
                                                activity.loaderPb.setVisibility(View.GONE);
                                                activity.favsIb.setClickable(true);
                                                activity.selectedItem.isFavourite = true;
                                                // The label and background switch to the
                                                // delete-favourite text and the selected drawable;
                                                // FavoriteRemoveHandler sets the opposite pair.
                                                activity.favsTv.setText(R.string.detail_delete_fav_title);
                                                activity.favsIb.setBackground(ContextCompat.getDrawable(MCNCApp.instance,
                                                        R.drawable.favs_selected_btn_tv_selector));
                                            }
                                        });

                                    }
                                });

                            } else
                            {
                                // The message passed on is addToList's own errorMessage, which
                                // shadows the outer errorMessage parameters.
                                uiPoster.whenReady(new ViewReadyCallback()
                                {
                                    @Override
                                    public void onReady(Object toUpdate)
                                    {
                                        ((SeriesActivityTV) toUpdate).onFavsUpdateError(new Throwable(errorMessage));
                                    }
                                });

                            }
                        }
                    });
                }
            });
        } else
        {
            // Without a token, no session or add request is made.
            uiPoster.whenReady(new ViewReadyCallback()
            {
                @Override
                public void onReady(Object toUpdate)
                {
                    ((SeriesActivityTV) toUpdate).onFavsUpdateError(new Throwable(errorMessage));
                }
            });

        }
    }
}
