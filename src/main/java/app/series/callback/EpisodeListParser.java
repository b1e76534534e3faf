/*
 * Handles one category's episode response in the chain that CategoryListLoader starts. It parses
 * the "items" array, derives each episode's position from the first two title characters, sorts by
 * position and stores the list on the category at uiPoster.categoryIndex. It then advances that
 * shared index and either requests the next category with a new EpisodeListParser or, after the
 * last category, passes uiPoster.categories to onSeasonsLoaded. Any failure stops the chain and
 * calls onEmpty.
 */
package app.series.callback;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.modules.tv.series.SeriesActivityTV;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.model.Item;
import app.modules.tv.series.UiPoster;
import app.parser.ContentParser;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;

public class EpisodeListParser implements ObjectCallback
{
    private final UiPoster uiPoster;
    private final Context context;
    /**
     * Holds the third constructor argument; CategoryListLoader passes its token here, and the next
     * request sends it as the first argument of getCategoryContent.
     */
    private final String seriesId;

    public EpisodeListParser(UiPoster uiPoster, Context context, String seriesId)
    {
        this.uiPoster = uiPoster;
        this.context = context;
        this.seriesId = seriesId;
    }

    @Override
    public void onResult(boolean success, Object object, final String errorMessage)
    {
        if (success)
        {
            if (object instanceof JSONObject)
            {
                JSONObject paramObj = (JSONObject) object;
                try
                {
                    List<Item> itemList = new ArrayList<>();
                    JSONArray jsonArray = paramObj.getJSONArray("items");
                    for (int i = 0, l = jsonArray.length(); i < l; i++)
                    {
                        Item episode = ContentParser.parseEpisode(jsonArray.getJSONObject(i));
                        // Position used when the first two characters do not parse as a number.
                        int podition = 0;

                        // Titles of two characters or fewer skip the parse and keep whatever
                        // position parseEpisode set.
                        String title = episode.title;

                        // the first two characters of the title hold the episode number
                        if(title.length() > 2)
                        {
                            String episodeCode = title.substring(0, 2);
                            // trim lets single-digit codes work: "7 Pilot" gives "7 " and then 7,
                            // while "12 Finale" gives 12.
                            episodeCode = episodeCode.trim();

                            try {
                                podition  = Integer.parseInt(episodeCode);
                            } catch(NumberFormatException e) {
                                // A prefix that is not a number, such as "Pi" from "Pilot", lands
                                // here and leaves podition at 0, so the episode sorts ahead of
                                // those numbered 1 and up.
                                System.out.println("Could not parse " + e);
                            }

                            episode.position = podition;
                        }

                        itemList.add(episode);
                    }

                    // Collections.sort is stable, so episodes with equal positions keep the order
                    // they had in the response.
                    Collections.sort(itemList, new Comparator<Item>() {
                        @Override
                        public int compare(Item lhs, Item rhs) {
                            // Ascending by position: positions 3, 1, 2 come out as 1, 2, 3.
                            return lhs.position - rhs.position;
                        }
                    });

                    // Relies on categoryIndex still pointing at the category this response belongs
                    // to; each response starts the next request, so only one request in the chain
                    // is outstanding at a time.
                    uiPoster.categories.get(uiPoster.categoryIndex).itemList = itemList;
                    uiPoster.categoryIndex++;
                    if (uiPoster.categoryIndex < uiPoster.categories.size())
                    {
                        Item nextCategory = uiPoster.categories.get(uiPoster.categoryIndex);
                        ContentApi contentApi = new ContentApi(context);

                        // Each step creates a fresh parser that reads the shared index, so the
                        // chain carries on without state of its own.
                        contentApi.getCategoryContent(seriesId, nextCategory.id, new EpisodeListParser(uiPoster, context, seriesId));
                    } else
                    {
                        // Reached once every category has its itemList.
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
                    // A parse error here drops the remaining categories and reports onEmpty, even
                    // when earlier categories already hold their episodes.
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
}
