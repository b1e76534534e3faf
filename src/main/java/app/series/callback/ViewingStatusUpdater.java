/*
 * Refreshes episode progress on the series screen from the user's viewing list. A token leads to
 * regenerateSessionToken and then to fetchViewingList, and from a List result only the Item
 * elements are kept. Inside uiPoster.whenReady, the code merges progress into activity.seasons,
 * labels each episode by its position, points seriesAdapter at the seasons and calls
 * notifyDataSetChanged. A null seasons list skips all of these steps, and every failure path calls
 * onViewingListError instead.
 */
package app.series.callback;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.galvetia.android.modules.tv.series.SeriesActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.modules.tv.series.UiPoster;
import app.catalog.list.ContentListAdapter;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;

/**
 * Fetches the user's viewing list through a token and a session for sessionToken. It then copies each
 * viewing status onto the matching episodes in activity.seasons and refreshes the seasons grid.
 */
public class ViewingStatusUpdater implements TokenCallback
{
    private final UiPoster uiPoster;
    private final Context context;
    /**
     * Exchanged, together with the fresh token, for the session that fetchViewingList needs.
     */
    private final String sessionToken;

    public ViewingStatusUpdater(UiPoster uiPoster, Context context, String sessionToken)
    {
        this.uiPoster = uiPoster;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    @Override
    public void onResult(boolean success, final String token, final String errorMessage)
    {
        if (success)
        {
            // fetchViewingList runs with whatever session value arrives; the session step's
            // success flag is not checked.
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback()
            {
                @Override
                public void onResult(boolean success, final String session, final String errorMessage)
                {
                    ContentApi contentApi = new ContentApi(context);
                    contentApi.fetchViewingList(token, session, new ObjectCallback()
                    {
                        @Override
                        public void onResult(boolean success, final Object object, final String errorMessage)
                        {
                            if (success)
                            {
                                try
                                {
                                    // Built before whenReady and captured by the callback, so the
                                    // merge uses this filtered list rather than the raw response.
                                    final List<Item> viewings = new ArrayList<>();
                                    if (object instanceof List)
                                    {
                                        for (int i = 0; i < ((List) object).size(); i++)
                                        {
                                            Object obj = ((List) object).get(i);
                                            // Elements that are not Items, including nulls, are
                                            // dropped without notice: a list of three with one
                                            // String in it yields two viewings.
                                            if (obj instanceof Item)
                                            {
                                                Item item = (Item) obj;
                                                viewings.add(item);
                                            }
                                        }

                                        uiPoster.whenReady(new ViewReadyCallback()
                                        {
                                            @Override
                                            public void onReady(Object toUpdate)
                                            {
                                                SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                                                // seasons is read only when onReady runs; if it is
                                                // null then, nothing is merged and the adapter is
                                                // not refreshed.
                                                List<Item> seasons = activity.seasons;
                                                if (seasons != null)
                                                {
                                                    // copy the viewing progress onto the matching episodes
                                                    Iterator<Item> seasonIterator = seasons.iterator();
                                                    // The cost grows as episodes times viewings: 40
                                                    // episodes against 100 viewings means 4,000 id
                                                    // comparisons.
                                                    while (seasonIterator.hasNext())
                                                    {
                                                        for (Item episode : seasonIterator.next().itemList)
                                                        {
                                                            String episodeId = episode.id;
                                                            for (Item viewing : viewings)
                                                            {
                                                                // Every viewing is compared with every episode and
                                                                // the loop never breaks early, so with duplicate ids
                                                                // the last matching viewing's progress wins;
                                                                // episodes without a match keep their current
                                                                // progress.
                                                                if (episodeId.equals(viewing.id))
                                                                {
                                                                    episode.progress = viewing.progress;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // label every episode as "season:episode"
                                                    int seasonIndex = 0;
                                                    // seasonIndex counts every season, including those
                                                    // with an empty itemList, so each label's first
                                                    // number matches the season's position in
                                                    // activity.seasons.
                                                    for (Item season : activity.seasons)
                                                    {
                                                        Iterator episodeIterator = season.itemList.iterator();
                                                        // Both counters start at 0, so the third episode of
                                                        // the second season becomes "1:2".
                                                        int episodeIndex = 0;
                                                        while (episodeIterator.hasNext())
                                                        {
                                                            ((Item) episodeIterator.next()).index = String.valueOf(seasonIndex)
                                                                    + ":" + String.valueOf(episodeIndex);
                                                            episodeIndex++;
                                                        }
                                                        seasonIndex++;
                                                    }

                                                    ContentListAdapter adapter = activity.seriesAdapter;
                                                    // The adapter's items become the same list object as
                                                    // activity.seasons, so the refresh shows the merged
                                                    // progress and the new labels.
                                                    adapter.items = activity.seasons;
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });

                                    } else
                                    {
                                        // A result that is not a List, including null, takes this
                                        // branch.
                                        Log.d(uiPoster.tag, "Errror casting viewing");
                                        uiPoster.whenReady(new ViewReadyCallback()
                                        {
                                            @Override
                                            public void onReady(Object toUpdate)
                                            {
                                                SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                                                new Throwable(context.getString(R.string.error_unknown));
                                                activity.onViewingListError();
                                            }
                                        });

                                    }
                                } catch (ClassCastException e)
                                {
                                    // A ClassCastException raised while building viewings ends the
                                    // same way as a result that is not a List.
                                    Log.d(uiPoster.tag, "Errror casting viewing");
                                    uiPoster.whenReady(new ViewReadyCallback()
                                    {
                                        @Override
                                        public void onReady(Object toUpdate)
                                        {
                                            SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                                            new Throwable(context.getString(R.string.error_unknown));
                                            activity.onViewingListError();
                                        }
                                    });

                                }
                            } else
                            {
                                // A failed viewing request calls onViewingListError.
                                uiPoster.whenReady(new ViewReadyCallback()
                                {
                                    @Override
                                    public void onReady(Object toUpdate)
                                    {
                                        SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                                        new Throwable(errorMessage);
                                        activity.onViewingListError();
                                    }
                                });

                            }
                        }
                    });
                }
            });
        } else
        {
            // A failed token request calls onViewingListError too, so the grid keeps its current
            // statuses.
            uiPoster.whenReady(new ViewReadyCallback()
            {
                @Override
                public void onReady(Object toUpdate)
                {
                    SeriesActivityTV activity = (SeriesActivityTV) toUpdate;
                    new Throwable(errorMessage);
                    activity.onViewingListError();
                }
            });

        }
    }
}
