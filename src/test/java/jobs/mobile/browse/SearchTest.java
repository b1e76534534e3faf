/*
 * Robolectric tests that drive the search screen against one stub API server started for the whole
 * class. Each test opens SearchActivity through AppHost, types into its input field, then waits on
 * the looper or with runUntil until the adapter, loader and result label reach the expected state.
 * The static api field lets searchBeacons count the analytics beacons the server has received.
 * Other tests in the class may already have sent beacons, so counts are compared against a
 * baseline taken earlier in the same test.
 */
package jobs.mobile.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.ElementType;
import app.network.ApiClient;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.modules.mobile.search.SearchActivity;
import tv.galvetia.android.modules.mobile.video_player.VideoPlayerActivity;
import tv.galvetia.android.telemuslim.R;

/** Search with pagination, search result click. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set once in startApi and read by searchBeacons; the server and its beacon log are shared by
     * every test in the class.
     */
    private static StubApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = AppHost.startApi();
    }

    @After
    public void close() {
        // JUnit runs this after every test, including failed ones, so a screen left open by one
        // test cannot affect the next.
        AppHost.closeAll();
    }

    private static SearchActivity open() throws Exception {
        return (SearchActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    /**
     * Counts type "5" beacons whose custom field contains the fragment "userSearch":"<query>". For
     * "newsreel", a beacon whose custom field holds "userSearch":"newsreel" counts. String.valueOf
     * turns a missing custom field into "null", so contains never throws.
     */
    private static long searchBeacons(String query) {
        long n = 0;
        for (Map<String, String> beacon : api.beacons()) {
            if ("5".equals(beacon.get("type")) && String.valueOf(beacon.get("custom")).contains("\"userSearch\":\"" + query + "\"")) {
                n++;
            }
        }
        return n;
    }

    private static ElementType lastRow(SearchActivity search) {
        // Needs at least one row, because an empty adapter makes the index -1 and get throws.
        return search.adapter.items.get(search.adapter.items.size() - 1).elementType;
    }

    @Test
    public void typingSearchesOnceAndPagesToTheEnd() throws Exception {
        AppHost.signInNewUser();
        SearchActivity search = open();
        // The baseline keeps beacons from earlier tests on the shared server out of the count
        // below.
        long before = searchBeacons("newsreel");
        // quick edits: only the last one is searched, 1 s after typing stops
        search.inputEt.setText("n");
        search.inputEt.setText("news");
        search.inputEt.setText("newsreel");
        // This moves the main looper's clock 900 ms past the last edit, which is still short of
        // the 1 s pause, so the loader must not show yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue("nothing searched before the pause", search.loaderPb.getVisibility() != View.VISIBLE);
        // Another 200 ms brings the total to 1100 ms, which is past the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("searching after 1 s", View.VISIBLE, search.loaderPb.getVisibility());
        assertTrue(AppHost.runUntil(() -> search.adapter.getItemCount() > 0, 5000));
        // 31 matches: the first page of 30, then a pagination row
        assertEquals(31, search.adapter.getItemCount());
        assertEquals(ElementType.PAGINATION, lastRow(search));
        assertTrue(AppHost.texts(search.recyclerView).contains("Newsreel 01"));
        assertEquals(View.VISIBLE, search.resultTv.getVisibility());
        // This wait is not asserted because it only gives the beacon time to arrive. The next line
        // then requires exactly one beacon for the three quick edits.
        AppHost.runUntil(() -> searchBeacons("newsreel") > before, 3000);
        assertEquals("one search beacon", 1, searchBeacons("newsreel") - before);

        // reaching the end of the list loads page 2, which replaces the pagination row
        search.recyclerView.scrollToPosition(30);
        // page is checked first, so lastRow only runs once page 2 is set.
        assertTrue(AppHost.runUntil(() -> search.page == 2 && lastRow(search) != ElementType.PAGINATION, 5000));
        assertEquals(31, search.adapter.getItemCount());
        assertEquals("Newsreel 31", search.adapter.items.get(30).title);

        // an empty query clears the list without a request
        search.inputEt.setText("");
        // 1500 ms covers the 1 s pause, so a search, if one were sent, would have had time to run.
        AppHost.run(1500);
        assertEquals(0, search.adapter.getItemCount());
        assertEquals(View.INVISIBLE, search.resultTv.getVisibility());
    }

    @Test
    public void imeSearchWithoutMatchesAndNetworkErrorRetry() throws Exception {
        SearchActivity search = open();
        search.inputEt.setText("zzzz");
        // Enters "zzzz" through the keyboard's search action.
        search.inputEt.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        assertEquals(0, search.adapter.getItemCount());
        assertEquals(View.INVISIBLE, search.resultTv.getVisibility());

        // no answer from the API: a retry dialog, whose button searches again
        int closedPort;
        // Port 0 asks for any free port. try-with-resources closes the socket again, so nothing
        // should be listening on that port when the app connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        try {
            search.inputEt.setText("desert");
            assertTrue(AppHost.runUntil(() -> Screens.dialogTexts().contains(search.getString(R.string.network_title_text)), 5000));
        } finally {
            // The stub API is restarted even if the wait above fails. The retry click below
            // expects real results from it.
            AppHost.startApi();
        }
        // The dialog's button text is looked up from the same string resource the screen uses.
        Screens.clickText(Screens.dialog().getWindow().getDecorView(), search.getString(R.string.network_btn_text));
        assertTrue(AppHost.runUntil(() -> AppHost.texts(search.recyclerView).contains("Desert Stars"), 5000));
    }

    @Test
    public void resultClickPlaysAStreamAndOpensDetailOtherwise() throws Exception {
        AppHost.signInNewUser();
        SearchActivity search = open();
        search.inputEt.setText("desert stars");
        assertTrue(AppHost.runUntil(() -> AppHost.texts(search.recyclerView).contains("Desert Stars"), 5000));
        Screens.clickText(search.recyclerView, "Desert Stars");
        assertEquals(DetailActivity.class.getName(), Screens.nextScreen(1000));

        search.inputEt.setText("live");
        assertTrue(AppHost.runUntil(() -> AppHost.texts(search.recyclerView).contains("Live: Evening Talk"), 5000));
        Screens.clickText(search.recyclerView, "Live: Evening Talk");
        // The stream case gets a 5 s wait instead of 1 s.
        assertEquals("the free stream plays", VideoPlayerActivity.class.getName(), Screens.nextScreen(5000));
    }
}
