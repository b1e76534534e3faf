/*
 * Fetches a single Item with getItem once a token arrives and stores it as the activity's
 * trailerItem. SeriesDetailLoader creates this loader with the trailer id and the stored
 * session_token, which land in seriesId and episodeId. Every failure path, whether the token, the
 * request or a result that is not an Item, calls onTrailerInfoError and leaves trailerItem
 * unchanged.
 */
package app.series.callback;

import android.content.Context;

import tv.galvetia.android.modules.tv.series.SeriesActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.modules.tv.series.UiPoster;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;

public class SeriesInfoLoader implements TokenCallback
{
    private final UiPoster uiPoster;
    private final Context context;
    private final String seriesId;
    /**
     * Sent as getItem's third argument, after seriesId.
     */
    private final String episodeId;

    public SeriesInfoLoader(UiPoster uiPoster, Context context, String seriesId, String episodeId)
    {
        this.uiPoster = uiPoster;
        this.context = context;
        this.seriesId = seriesId;
        this.episodeId = episodeId;
    }

    @Override
    public void onResult(boolean success, String token, final String errorMessage)
    {
        if (success)
        {
            ContentApi contentApi = new ContentApi(context);
            contentApi.getItem(token, seriesId, episodeId, new ObjectCallback()
            {
                @Override
                public void onResult(boolean success, final Object object, String errorMessage)
                {
                    if (success)
                    {
                        // Only an Item is stored; null or any other type reports error_unknown.
                        if (object instanceof Item)
                        {
                            final Item item = (Item) object;

                            // Storing trailerItem is the only effect here; no view changes.
                            uiPoster.whenReady(new ViewReadyCallback()
                            {
                                @Override
                                public void onReady(Object toUpdate)
                                {
                                    ((SeriesActivityTV) toUpdate).trailerItem = item;
                                }
                            });

                        } else
                        {
                            uiPoster.whenReady(new ViewReadyCallback()
                            {
                                @Override
                                public void onReady(Object toUpdate)
                                {
                                    ((SeriesActivityTV) toUpdate).onTrailerInfoError(new Throwable(context.getString(R.string.error_unknown)));
                                }
                            });

                        }
                    } else
                    {
                        // Passes getItem's own error message.
                        uiPoster.whenReady(new ViewReadyCallback()
                        {
                            @Override
                            public void onReady(Object toUpdate)
                            {
                                ((SeriesActivityTV) toUpdate).onTrailerInfoError(new Throwable(errorMessage));
                            }
                        });

                    }
                }
            });
        } else
        {
            // No request is made without a token.
            uiPoster.whenReady(new ViewReadyCallback()
            {
                @Override
                public void onReady(Object toUpdate)
                {
                    ((SeriesActivityTV) toUpdate).onTrailerInfoError(new Throwable(errorMessage));
                }
            });

        }
    }
}
