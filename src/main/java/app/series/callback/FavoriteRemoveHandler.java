/*
 * Clears an item's favourite state on the server and mirrors the change in the series screen's
 * button. The token callback starts regenerateSessionToken, and its callback calls removeFromList.
 * Only that last result decides between resetting the button and calling onFavsRemoveError. A
 * failed token request skips both network steps and reports onFavsRemoveError with the token
 * step's message.
 */
package app.series.callback;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.tv.series.SeriesActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.modules.tv.series.UiPoster;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;

/**
 * Removes itemId from the user's list: token, then a session for sessionToken, then removeFromList.
 * Unlike adding, no analytics beacon is sent, and the button updates as soon as the removal
 * succeeds.
 */
public class FavoriteRemoveHandler implements TokenCallback
{
    private final UiPoster uiPoster;
    private final Context context;
    /**
     * Exchanged, together with the fresh token, for the session that removeFromList needs.
     */
    private final String sessionToken;
    private final String itemId;
    private final String contentType;

    public FavoriteRemoveHandler(UiPoster uiPoster, Context context, String sessionToken, String itemId, String contentType)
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
            // removeFromList runs with whatever session value arrives; the session step's success
            // flag plays no part.
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback()
            {
                @Override
                public void onResult(boolean success, final String session, final String errorMessage)
                {
                    ContentApi contentApi = new ContentApi(context);
                    contentApi.removeFromList(token, session, itemId, contentType, new ObjectCallback()
                    {
                        @Override
                        public void onResult(boolean success, Object object, String errorMessage)
                        {
                            if (success)
                            {
                                uiPoster.whenReady(new ViewReadyCallback()
                                {
                                    @Override
                                    public void onReady(Object toUpdate)
                                    {
                                        SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                                        // Mirrors the add path: the loader is hidden, the button
                                        // is clickable again, isFavourite is cleared, and the
                                        // empty-favourites label and default drawable come back.
                                        activity.loaderPb.setVisibility(View.GONE);
                                        activity.favsIb.setClickable(true);
                                        activity.selectedItem.isFavourite = false;
                                        activity.favsTv.setText(R.string.favs_empty_title);
                                        activity.favsIb.setBackground(ContextCompat.getDrawable(MCNCApp.instance,
                                                R.drawable.favs_default_btn_tv_selector));
                                    }
                                });

                            } else
                            {
                                // Reports removeFromList's own error message, not the token
                                // step's.
                                uiPoster.whenReady(new ViewReadyCallback()
                                {
                                    @Override
                                    public void onReady(Object toUpdate)
                                    {
                                        ((SeriesActivityTV) toUpdate).onFavsRemoveError(new Throwable(errorMessage));
                                    }
                                });

                            }
                        }
                    });
                }
            });
        } else
        {
            // No request is sent without a token.
            uiPoster.whenReady(new ViewReadyCallback()
            {
                @Override
                public void onReady(Object toUpdate)
                {
                    ((SeriesActivityTV) toUpdate).onFavsRemoveError(new Throwable(errorMessage));
                }
            });

        }
    }
}
