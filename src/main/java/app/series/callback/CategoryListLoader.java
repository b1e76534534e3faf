/*
 * Loads a series' categories once a login token arrives, then starts the chain that fills each
 * category with episodes. onResult asks getCategoryContent for seriesId, builds
 * uiPoster.categories from the "categories" array, sets uiPoster.categoryIndex to 0 and hands the
 * first category to EpisodeListParser. EpisodeListParser walks the remaining categories through
 * the same two shared fields. With no categories, onSeasonsLoaded receives the empty list at once.
 * A failed token, a failed request, a result that is not a JSONObject, or a JSONException all end
 * in onEmpty on the SeriesActivityTV passed to uiPoster.whenReady.
 */
package app.series.callback;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.modules.tv.series.SeriesActivityTV;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.modules.tv.series.UiPoster;
import app.model.Item;
import app.parser.ContentParser;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;

/**
 * The token this callback receives serves the category request here and is also passed into
 * EpisodeListParser, which uses it for every episode request that follows.
 */
public class CategoryListLoader implements TokenCallback
{
    private final UiPoster uiPoster;
    private final Context context;
    /**
     * Id sent to getCategoryContent to fetch the category list; the episode requests use each
     * category's own id instead.
     */
    private final String seriesId;

    public CategoryListLoader(UiPoster uiPoster, Context context, String seriesId)
    {
        this.uiPoster = uiPoster;
        this.context = context;
        this.seriesId = seriesId;
    }

    @Override
    public void onResult(boolean success, final String token, final String errorMessage)
    {
        // Without a token no request is made, and the activity is told the series is empty.
        if (success)
        {
            ContentApi contentApi = new ContentApi(context);
            contentApi.getCategoryContent(token, seriesId, new ObjectCallback()
            {
                @Override
                public void onResult(boolean success, final Object object, final String errorMessage)
                {
                    if (success)
                    {
                        // Any other result type, including null, takes the onEmpty branch below.
                        if (object instanceof JSONObject)
                        {
                            JSONObject paramObj = (JSONObject) object;
                            try
                            {
                                // The list is replaced before parsing starts, so if a later array
                                // element throws JSONException, the categories already added stay
                                // on uiPoster while the catch reports onEmpty.
                                uiPoster.categories = new ArrayList<>();
                                // getJSONArray throws JSONException when "categories" is missing
                                // or is not an array, which lands in the catch below.
                                JSONArray jsonArray = paramObj.getJSONArray("categories");
                                for (int i = 0, l = jsonArray.length(); i < l; i++)
                                {
                                    Item category = ContentParser.parseCategory(jsonArray.getJSONObject(i));
                                    uiPoster.categories.add(category);
                                }

                                if (uiPoster.categories.size() > 0)
                                {
                                    // episodes are loaded one category after another, starting with the first
                                    uiPoster.categoryIndex = 0;
                                    // With three categories, this request covers index 0;
                                    // EpisodeListParser then raises the index to 1 and 2 and
                                    // reports onSeasonsLoaded after the third response.
                                    Item category = uiPoster.categories.get(uiPoster.categoryIndex);
                                    ContentApi contentApi = new ContentApi(context);
                                    // The token goes in as EpisodeListParser's third constructor
                                    // argument, and that class passes it as the first argument of
                                    // its own getCategoryContent calls.
                                    contentApi.getCategoryContent(token, category.id, new EpisodeListParser(uiPoster, context, token));
                                } else
                                {
                                    // An empty array skips the episode chain and reports the empty
                                    // list straight away.
                                    uiPoster.whenReady(new ViewReadyCallback()
                                    {
                                        @Override
                                        public void onReady(Object toUpdate)
                                        {
                                            ((SeriesActivityTV) toUpdate).onSeasonsLoaded(uiPoster.categories);
                                        }
                                    });
                                }

                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                // Parse errors and the two failure branches below all end the same
                                // way, with onEmpty and no retry.
                                uiPoster.whenReady(new ViewReadyCallback()
                                {
                                    @Override
                                    public void onReady(Object toUpdate)
                                    {
                                        SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                                        new Throwable(errorMessage);
                                        activity.onEmpty();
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
                                    SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                                    new Throwable(errorMessage);
                                    activity.onEmpty();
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
                                SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                                new Throwable(errorMessage);
                                activity.onEmpty();
                            }
                        });

                    }
                }
            });
        } else
        {
            uiPoster.whenReady(new ViewReadyCallback()
            {
                @Override
                public void onReady(Object toUpdate)
                {
                    SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                    new Throwable(errorMessage);
                    activity.onEmpty();
                }
            });

        }
    }
}
