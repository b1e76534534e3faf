/*
 * Refreshes the series screen's favourite button after asking fetchUserList for the current list.
 * The list response is not read here. Success, request failure and token failure all end in
 * updateFavsButton, so the button gets a refresh pass in every case.
 */
package app.series.callback;

import android.content.Context;

import tv.galvetia.android.modules.tv.series.SeriesActivityTV;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.modules.tv.series.UiPoster;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;

public class SeriesReloadHandler implements TokenCallback
{
    private final UiPoster uiPoster;
    private final Context context;
    /**
     * Sent as fetchUserList's second argument; SeriesDetailLoader fills it with the stored
     * session_token.
     */
    private final String seriesId;

    public SeriesReloadHandler(UiPoster uiPoster, Context context, String seriesId)
    {
        this.uiPoster = uiPoster;
        this.context = context;
        this.seriesId = seriesId;
    }

    @Override
    public void onResult(boolean success, final String token, String errorMessage)
    {
        if (success)
        {
            ContentApi contentApi = new ContentApi(context);
            contentApi.fetchUserList(token, seriesId, new ObjectCallback()
            {
                @Override
                public void onResult(boolean success, final Object object, String errorMessage)
                {

                    // Runs for both outcomes of fetchUserList; neither the object nor errorMessage
                    // is inspected.
                    uiPoster.whenReady(new ViewReadyCallback()
                    {
                        @Override
                        public void onReady(Object toUpdate)
                        {
                            ((SeriesActivityTV) toUpdate).updateFavsButton();
                        }
                    });

                }
            });
        } else
        {
            uiPoster.whenReady(new ViewReadyCallback()
            {
                @Override
                public void onReady(Object toUpdate)
                {
                    ((SeriesActivityTV) toUpdate).updateFavsButton();
                }
            });

        }
    }
}
