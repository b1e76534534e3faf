/*
 * Drives the first load of the series screen. After a token arrives, it regenerates a session,
 * asks getCategory for itemId and, on an Item result, fills the poster, background, title, year
 * and description on the SeriesActivityTV. From the same onReady it starts up to three more
 * token-based loaders: SeriesReloadHandler for the favourite button, SeriesInfoLoader for the
 * trailer and CategoryListLoader for seasons and episodes. Failures at the token, request or
 * result-type step go to onSeasonsError, and then none of the follow-up loaders start.
 */
package app.series.callback;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import tv.galvetia.android.modules.tv.series.SeriesActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.modules.tv.series.UiPoster;
import app.model.Item;
import app.text.StrikeTagHandler;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import app.util.SessionUtils;

/**
 * Loads a series' details once a token arrives. It opens a session for sessionToken, fetches itemId
 * with that session, fills the activity and then starts the follow-up loaders.
 */
public class SeriesDetailLoader implements TokenCallback
{
    private final Context context;
    private final UiPoster uiPoster;
    private final String sessionToken;
    /**
     * Id of the series, sent to getCategory.
     */
    private final String itemId;

    public SeriesDetailLoader(UiPoster uiPoster, Context context, String sessionToken, String itemId)
    {
        this.uiPoster = uiPoster;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
    }

    @Override
    public void onResult(boolean success, final String token, final String errorMessage)
    {
        if (success)
        {
            // getCategory runs with whatever session value this callback receives; the session
            // step's success flag is not checked.
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback()
            {
                @Override
                public void onResult(boolean success, final String session, final String errorMessage)
                {
                    ContentApi contentApi = new ContentApi(context);
                    // The argument order is token, item id, then session.
                    contentApi.getCategory(token, itemId, session, new ObjectCallback()
                    {
                        @Override
                        public void onResult(boolean success, final Object object, String errorMessage)
                        {
                            if (success)
                            {
                                if (object instanceof Item)
                                {
                                    final Item item = (Item) object;
                                    uiPoster.whenReady(new ViewReadyCallback()
                                    {
                                        @Override
                                        public void onReady(Object toUpdate)
                                        {
                                            SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                                            activity.loaderPb.setVisibility(View.GONE);
                                            // selectedItem is set before any view reads it; the
                                            // lines below read it back, and the favourite handlers
                                            // later write isFavourite on it.
                                            activity.selectedItem = item;
                                            if (item == null)
                                            {
                                                Log.d(activity.TAG, "Error = item is null");
                                            } else
                                            {
                                                // MultiTransformation applies its stages in order,
                                                // so the poster is first cropped to fill the view
                                                // and then given corners with a 14 px radius.
                                                MultiTransformation<Bitmap> posterTransformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(14));
                                                // The same thumbnailUrl loads into both videoIv and
                                                // blurIv; only the videoIv chain adds the RoundedCorners(14)
                                                // stage.
                                                Glide.with(activity).load(activity.selectedItem.thumbnailUrl).apply(RequestOptions.bitmapTransform(posterTransformation)).into(activity.videoIv);
                                                MultiTransformation<Bitmap> backgroundTransformation = new MultiTransformation<>(new CenterCrop());
                                                Glide.with(activity).load(activity.selectedItem.thumbnailUrl).apply(RequestOptions.bitmapTransform(backgroundTransformation)).into(activity.blurIv);
                                                activity.titleTv.setText(activity.selectedItem.title);
                                                // An empty year leaves yearTv as it was rather than
                                                // clearing it.
                                                if (activity.selectedItem.year.length() > 0)
                                                {
                                                    activity.yearTv.setText(activity.selectedItem.year);
                                                }
                                                // Html.fromHtml turns the description markup into
                                                // styled text; tags the framework does not handle go
                                                // to StrikeTagHandler, and the null ImageGetter
                                                // means no images are fetched for img tags.
                                                Spanned description = Html.fromHtml(activity.selectedItem.description, null, new StrikeTagHandler());
                                                activity.descriptionTv.setText(description);
                                            }

                                            // The stored session_token becomes
                                            // SeriesReloadHandler's third constructor argument;
                                            // when none is stored, the favourite-button refresh is
                                            // skipped.
                                            String sessionTokenHex = SessionUtils.getPreferenceOrDefault(activity, "session_token", "");
                                            if (!sessionTokenHex.isEmpty())
                                            {
                                                SeriesReloadHandler detailUpdater = new SeriesReloadHandler(activity.getPresenter(), activity, sessionTokenHex);
                                                new AppService(activity).fetchLoginToken(detailUpdater);
                                            }

                                            // The trailer is requested only when trailerId is
                                            // non-empty and not the string "0"; otherwise the
                                            // trailer area is hidden.
                                            if(item.trailerId.length() > 0 && !item.trailerId.equals("0"))
                                            {
                                                String trailerId = item.trailerId;
                                                UiPoster trailerPoster = activity.getPresenter();
                                                String sessionToken = SessionUtils.getPreferenceOrDefault(activity, "session_token", "");
                                                // SeriesInfoLoader receives trailerId as its
                                                // seriesId and the stored session_token as its
                                                // episodeId, and passes both to getItem in that
                                                // order.
                                                SeriesInfoLoader handler = new SeriesInfoLoader(trailerPoster, activity, trailerId, sessionToken);
                                                new AppService(activity).fetchLoginToken(handler);
                                            } else
                                            {
                                                activity.trailerLayout.setVisibility(View.GONE);
                                            }


                                            String id = item.id;
                                            // Seasons load last, keyed by the id from the response
                                            // rather than by the itemId that was requested.
                                            new AppService(activity).fetchLoginToken(new CategoryListLoader(activity.getPresenter(), activity, id));
                                        }
                                    });

                                } else
                                {
                                    // A result that is not an Item, including null, reports the
                                    // generic error_unknown text.
                                    uiPoster.whenReady(new ViewReadyCallback()
                                    {
                                        @Override
                                        public void onReady(Object toUpdate)
                                        {
                                            ((SeriesActivityTV) toUpdate).onSeasonsError(new Throwable(context.getString(R.string.error_unknown)));
                                        }
                                    });

                                }
                            } else
                            {
                                uiPoster.whenReady(new ViewReadyCallback()
                                {
                                    @Override
                                    public void onReady(Object toUpdate)
                                    {
                                        ((SeriesActivityTV) toUpdate).onSeasonsError(new Throwable(errorMessage));
                                    }
                                });

                            }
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
                    ((SeriesActivityTV) toUpdate).onSeasonsError(new Throwable(errorMessage));
                }
            });

        }
    }
}
