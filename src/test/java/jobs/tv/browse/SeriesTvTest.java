/*
 * Robolectric tests of the TV series detail screen for series s1: title, year, season count,
 * seasons with their episodes, episode progress, trailer, and the favourites button, with and
 * without a session. openSeries starts the screen with the item and waits until episodes and the
 * trailer have loaded. The server handle from AppHost.startApi is kept so the toggle test can read
 * the beacons the app sent.
 */
package jobs.tv.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Item;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.modules.tv.series.SeriesActivityTV;
import tv.galvetia.android.telemuslim.R;

/** Series detail and series favourite on the TV side. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SeriesTvTest {
    /**
     * Set once in the class setup. The toggle test reads the recorded beacons through it.
     */
    private static StubApiServer api;

    @BeforeClass
    public static void api() throws Exception {
        api = AppHost.startApi();
    }

    @Before
    public void tv() throws Exception {
        AppHost.television();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    private static SeriesActivityTV openSeries() throws Exception {
        // TvBrowse.withItem builds the start intent for item s1 of kind "series".
        SeriesActivityTV series = (SeriesActivityTV) AppHost.start(TvBrowse.withItem(SeriesActivityTV.class, "s1", "series"));
        // Waits up to 5000 ms for both the first episode and the trailer item, because the tests
        // read both.
        assertTrue(AppHost.runUntil(() -> TvBrowse.shows(series, "01 Departure") && series.trailerItem != null, 5000));
        return series;
    }

    /** Title, year, description, seasons with episodes and their progress, trailer, favourites state. */
    @Test
    public void seriesDetail() throws Exception {
        AppHost.signInNewUser();
        String form = TvBrowse.userForm();
        AppHost.post("user/addToList", form + "&id=s1&type=category");
        AppHost.post("user/addToList", form + "&listType=viewing&type=item&id=e1&socket1=900000&socket2=series");
        SeriesActivityTV series = openSeries();
        assertEquals("The Long Road", series.titleTv.getText().toString());
        assertEquals("2021", series.yearTv.getText().toString());
        assertEquals("A family crosses a continent.", series.descriptionTv.getText().toString());
        // The genre field shows the season count followed by the seasons label, for example "2 "
        // plus that text.
        assertEquals("2 " + series.getString(R.string.series_seasons_title_tv), series.genreTv.getText().toString());
        List<String> seasons = new ArrayList<>();
        for (Item season : series.seriesAdapter.items) {
            // Each season is reduced to "title count", for example "Season 1 2" for a season with
            // two episodes.
            seasons.add(season.title + " " + season.itemList.size());
        }
        assertEquals(List.of("Season 1 2", "Season 2 2"), seasons);
        assertEquals("t1", series.trailerItem.id);
        assertTrue(AppHost.runUntil(() -> series.getString(R.string.detail_delete_fav_title)
                .equals(series.favsTv.getText().toString()), 3000));
        // Progress is stored as a string, so the episode's 900000 position is compared as
        // "900000".
        assertTrue(AppHost.runUntil(() -> "900000".equals(series.seriesAdapter.items.get(0).itemList.get(0).progress), 3000));
    }

    /** The favourites button adds the series (beacon 60), then removes it, at the API. */
    @Test
    public void seriesFavouriteToggle() throws Exception {
        AppHost.signInNewUser();
        SeriesActivityTV series = openSeries();
        // A series not yet in favourites shows the favs_empty_title text on the button.
        assertEquals(series.getString(R.string.favs_empty_title), series.favsTv.getText().toString());

        series.favsIb.performClick();
        assertTrue(AppHost.runUntil(() -> series.getString(R.string.detail_delete_fav_title)
                .equals(series.favsTv.getText().toString()), 4000));
        // The API's favourites list holds exactly s1 after the add.
        assertEquals(List.of("s1"), TvBrowse.serverFavs());
        boolean beacon = false;
        for (Map<String, String> b : api.beacons()) {
            // Any beacon of type "60" sent for the signed-in user's id sets the flag. The other
            // beacons are ignored.
            beacon |= "60".equals(b.get("type")) && TvBrowse.pref("user_id").equals(b.get("userId"));
        }
        assertTrue("favourite beacon 60", beacon);

        AppHost.run(200);
        series.favsIb.performClick();
        assertTrue(AppHost.runUntil(() -> series.getString(R.string.favs_empty_title)
                .equals(series.favsTv.getText().toString()), 4000));
        // After the second press the series is gone from the API's favourites.
        assertEquals(List.of(), TvBrowse.serverFavs());
    }

    /** Without a session: the series still shows, and the favourites button opens the error screen. */
    @Test
    public void seriesFavouriteWithoutSession() throws Exception {
        SeriesActivityTV series = openSeries();
        series.favsIb.performClick();
        Intent error = AppHost.awaitNextStarted(3000);
        assertEquals("ErrorActivityTV", TvBrowse.startedName(error));
        // Without a session, the error screen gets the favourites title and message as its extras.
        assertEquals(series.getString(R.string.drawer_favs_title), error.getStringExtra("extra_error_title"));
        assertEquals(series.getString(R.string.drawer_favs_alert_message_title), error.getStringExtra("extra_error_message"));
        // The series details stay on screen after the error screen is started.
        assertEquals("The Long Road", series.titleTv.getText().toString());
    }
}
