/*
 * Tests the TV search screen: typing a query, waiting for an expected title in the result row,
 * then checking the result count, search beacon type "5", the screen a result opens, clearing the
 * query and loading a second page. The search helper is the shared step: it sets the query and
 * waits up to 4 s for the title. No test signs in.
 */
package jobs.tv.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.model.ElementType;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.modules.tv.player.PlayerActivityTV;
import tv.galvetia.android.modules.tv.search.SearchActivityTV;
import tv.galvetia.android.modules.tv.series.SeriesActivityTV;
import tv.galvetia.android.modules.tv.video.VideoActivityTV;

/** Search as you type on TV, the search beacon, and where a result leads. */
@RunWith(RobolectricTestRunner.class)
public class SearchTvTest {
    /**
     * Kept so tests can read the beacons the server has recorded.
     */
    private static StubApiServer api;

    @BeforeClass
    public static void api() throws Exception {
        api = AppHost.startApi();
    }

    @Before
    public void tv() {
        AppHost.television();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    /**
     * Fails with the query as its message if the expected title is not shown in 4000 ms; it
     * returns the screen so a call can go on to its recyclerView.
     */
    private static SearchActivityTV search(SearchActivityTV screen, String query, String expected) {
        screen.searchEt.setText(query);
        assertTrue(query, AppHost.runUntil(() -> AppHost.texts(screen.recyclerView).contains(expected), 4000));
        return screen;
    }

    @Test
    public void typedQueryShowsResultsThatOpenDetail() throws Exception {
        SearchActivityTV screen = (SearchActivityTV) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivityTV.class));
        // Type "5" beacons are counted before the search, so the check below counts only beacons
        // sent after it.
        int beacons = (int) api.beacons().stream().filter(b -> "5".equals(b.get("type"))).count();
        search(screen, "desert", "Desert Stars");
        // "desert" must match exactly one result.
        assertEquals(1, screen.adapter.items.size());
        assertTrue(AppHost.runUntil(() -> api.beacons().stream().filter(b -> "5".equals(b.get("type"))).count() > beacons, 2000));

        TvScreens.clickEntry(screen.recyclerView, "Desert Stars");
        // The click's intent is read at once, without waiting.
        Intent detail = AppHost.nextStarted();
        assertEquals(VideoActivityTV.class.getName(), detail.getComponent().getClassName());
        assertEquals("v1", TvScreens.itemOf(detail).id);

        // an empty query clears the row
        screen.searchEt.setText("");
        // 700 ms of looper time pass before the row is checked.
        AppHost.run(700);
        assertEquals(0, screen.adapter.getItemCount());
    }

    /**
     * 31 matches: a page of 30 and a pagination item; reaching the end of the row loads the 31st in its place. The
     * scroll listener counts the row's children as shown results, so the window is a television's.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void scrollingToTheEndLoadsNextPage() throws Exception {
        SearchActivityTV screen = (SearchActivityTV) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivityTV.class));
        search(screen, "newsreel", "Newsreel 01");
        // 31 entries: the first 30 results plus one pagination item.
        assertEquals(31, screen.adapter.getItemCount());
        assertEquals(ElementType.PAGINATION, screen.adapter.items.get(30).elementType);

        // Scrolling to the pagination item starts page 2; the test waits for the page number, the
        // end of the search and the 31st title.
        screen.recyclerView.scrollToPosition(30);
        assertTrue(AppHost.runUntil(() -> screen.page == 2 && !screen.isSearching
                && AppHost.texts(screen.recyclerView).contains("Newsreel 31"), 4000));
        // The count stays 31 because the 31st result takes the place of the pagination item.
        assertEquals(31, screen.adapter.getItemCount());
        assertEquals("Newsreel 31", screen.adapter.items.get(30).title);
    }

    /** A series result opens the series screen; a live stream plays straight away. */
    @Test
    public void seriesAndStreamResults() throws Exception {
        SearchActivityTV screen = (SearchActivityTV) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivityTV.class));
        TvScreens.clickEntry(search(screen, "long road", "The Long Road").recyclerView, "The Long Road");
        assertEquals(SeriesActivityTV.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        TvScreens.clickEntry(search(screen, "evening", "Live: Evening Talk").recyclerView, "Live: Evening Talk");
        Intent play = AppHost.awaitNextStarted(3000);
        assertEquals(PlayerActivityTV.class.getName(), play.getComponent().getClassName());
        // The live stream goes straight to the player with its own id.
        assertEquals("v6", TvScreens.itemOf(play).id);
    }
}
