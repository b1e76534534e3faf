/*
 * Robolectric tests of the TV main screen: the menu built from the API's categories, debounced
 * selection, the screens that menu entries open with and without a session, the double-back exit,
 * and the home rows, including a keep-watching row for a signed-in user. Each test switches to TV
 * mode, and only some sign a user in. openMain starts the screen and waits for the home rows.
 * titles reduces item lists to their titles for compact assertions. watched records viewing
 * positions at the API before the screen opens.
 */
package jobs.tv.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.model.Item;
import launch.AppHost;
import tv.galvetia.android.modules.tv.main.MainActivityTV;
import tv.galvetia.android.modules.tv.main.fragments.home.HomeFragmentTV;
import tv.galvetia.android.telemuslim.R;

/** Main menu, home sections, home item select on the TV side. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MainMenuHomeTvTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @Before
    public void tv() throws Exception {
        AppHost.television();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    private static MainActivityTV openMain() throws Exception {
        MainActivityTV main = (MainActivityTV) AppHost.start(new Intent(TvBrowse.app(), MainActivityTV.class));
        // The home page has loaded once its "DOCUMENTARIES" header is shown. Every test waits for
        // this before interacting.
        assertTrue("home rows shown", AppHost.runUntil(() -> TvBrowse.shows(main, "DOCUMENTARIES"), 5000));
        return main;
    }

    private static List<String> titles(List<Item> items) {
        List<String> titles = new ArrayList<>();
        for (Item item : items) {
            titles.add(item.title);
        }
        return titles;
    }

    /** Records a viewing position for the signed-in user at the stand-in API, as the player does. */
    private static void watched(String id, long position, String kind) throws Exception {
        // socket1 is the position. socket2 is the length, or "series" for an episode.
        AppHost.post("user/addToList", TvBrowse.userForm() + "&listType=viewing&type=item&id=" + id
                + "&socket1=" + position + "&socket2=" + kind);
    }

    /** The menu is built from the API's categories; selection is debounced; Account and Search open their screens. */
    @Test
    public void menuWithSession() throws Exception {
        AppHost.signInNewUser();
        MainActivityTV main = openMain();
        // The menu order is fixed, with search last at index 7. The search click below relies on
        // that index.
        assertEquals(List.of("Home", "Documentaries", "Kids", "Series", "My account", "Favourites", "Keep watching", "search"),
                titles(main.menuAdapter.items));

        // A second selection within 500 ms replaces the first.
        TvBrowse.click(main, "My account");
        TvBrowse.click(main, "Kids");
        assertTrue(AppHost.runUntil(() -> TvBrowse.shows(main, "Little Builders"), 3000));
        // No activity was started, because the Kids selection replaced the pending Account
        // selection.
        assertNull(AppHost.nextStarted());

        TvBrowse.click(main, "My account");
        assertEquals("AccountActivityTV", TvBrowse.startedName(AppHost.awaitNextStarted(2000)));
        // Search is reached through the view at menu position 7, clicking its menu_btn, and not
        // through a text lookup.
        main.menuRecyclerView.getLayoutManager().findViewByPosition(7).findViewById(R.id.menu_btn).performClick();
        assertEquals("SearchActivityTV", TvBrowse.startedName(AppHost.awaitNextStarted(2000)));

        // The first back only shows the double-back toast. The second back finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.back_exit_alert_double_back_message_title), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** A remote key pressed while the menu is still loading is passed on. */
    @Test
    public void keyBeforeTheMenuLoads() throws Exception {
        MainActivityTV main = (MainActivityTV) AppHost.start(new Intent(TvBrowse.app(), MainActivityTV.class));
        assertTrue(main.fragments.isEmpty());
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue("home rows shown", AppHost.runUntil(() -> TvBrowse.shows(main, "DOCUMENTARIES"), 5000));
    }

    /** Without a session: Account, Favourites and Keep watching open the error screen; back leaves at once. */
    @Test
    public void menuWithoutSession() throws Exception {
        MainActivityTV main = openMain();
        // Each pair holds a menu entry and the name of the string resource expected as the error
        // message.
        String[][] entries = {{"My account", "account_not_logged_message_title_tv"},
                {"Favourites", "drawer_favs_alert_message_title"},
                {"Keep watching", "drawer_keep_watching_alert_message_title"}};
        for (String[] entry : entries) {
            TvBrowse.click(main, entry[0]);
            Intent error = AppHost.awaitNextStarted(2000);
            assertEquals(entry[0], "ErrorActivityTV", TvBrowse.startedName(error));
            // getIdentifier turns the resource name into its id at runtime, so the expected text
            // can be looked up by name.
            int message = main.getResources().getIdentifier(entry[1], "string", main.getPackageName());
            assertEquals(main.getString(message), error.getStringExtra("extra_error_message"));
        }
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The home page's rows, with a keep-watching row of the unfinished items inserted for a signed-in user. */
    @Test
    public void homeSectionsWithKeepWatchingRow() throws Exception {
        AppHost.signInNewUser();
        // v2 is unfinished, v1 is watched to its full length, and e1 is a series episode.
        watched("v2", 300000, "1500000");
        watched("v1", 720000, "720000");
        watched("e1", 100000, "series");
        MainActivityTV main = openMain();
        HomeFragmentTV home = (HomeFragmentTV) main.fragments.get(0);
        List<String> rows = titles(home.adapter.items);
        int keepWatching = rows.indexOf("KEEP WATCHING");
        // Row titles are followed by their content rows. The keep-watching header sits two places
        // after "Documentaries", right after that section's own row. The rows are printed in the
        // failure message.
        assertEquals(rows.toString(), rows.indexOf("Documentaries") + 2, keepWatching);
        // The row after the header holds only the unfinished items, e1 and then v2, in that order.
        // v1 is left out.
        assertEquals(List.of("01 Departure", "Ocean Voices"), titles(home.adapter.items.get(keepWatching + 1).itemList));
        assertEquals(View.GONE, home.loaderPb.getVisibility());
    }

    /** Without a session: the page's rows alone, no keep-watching row. */
    @Test
    public void homeSectionsWithoutSession() throws Exception {
        MainActivityTV main = openMain();
        HomeFragmentTV home = (HomeFragmentTV) main.fragments.get(0);
        List<String> rows = titles(home.adapter.items);
        assertTrue(rows.toString(), rows.containsAll(List.of("Documentaries", "Series", "Kids")));
        assertFalse(rows.toString(), rows.contains("KEEP WATCHING"));
        assertTrue(TvBrowse.shows(main, "Desert Stars"));
    }

    /** A video opens its detail, a series its series screen, a kept-watching episode and a stream play. */
    @Test
    public void homeItemSelect() throws Exception {
        AppHost.signInNewUser();
        watched("e1", 100000, "series");
        MainActivityTV main = openMain();
        HomeFragmentTV home = (HomeFragmentTV) main.fragments.get(0);

        TvBrowse.click(main, "Desert Stars");
        assertEquals("VideoActivityTV", TvBrowse.startedName(AppHost.awaitNextStarted(1000)));

        TvBrowse.click(main, "Live: Evening Talk");
        Intent stream = AppHost.awaitNextStarted(3000);
        assertEquals("PlayerActivityTV", TvBrowse.startedName(stream));

        // Scrolls to the keep-watching content row so its cards are laid out before they are
        // clicked by text.
        home.recyclerView.scrollToPosition(titles(home.adapter.items).indexOf("KEEP WATCHING") + 1);
        assertTrue(AppHost.runUntil(() -> TvBrowse.shows(main, "01 Departure"), 2000));
        TvBrowse.click(main, "01 Departure");
        Intent episode = AppHost.awaitNextStarted(3000);
        assertEquals("PlayerActivityTV", TvBrowse.startedName(episode));
        // The episode starts from its stored position of 100000, and the intent carries item e1.
        assertEquals(100000L, episode.getLongExtra("intent_video_progress", -1));
        assertEquals("e1", ((Item) episode.getSerializableExtra("intent_extra_item")).id);

        // Scrolls to the content row under the Series header so that "The Long Road" card exists
        // to be clicked.
        home.recyclerView.scrollToPosition(titles(home.adapter.items).indexOf("Series") + 1);
        assertTrue(AppHost.runUntil(() -> TvBrowse.shows(main, "The Long Road"), 2000));
        TvBrowse.click(main, "The Long Road");
        Intent series = AppHost.awaitNextStarted(1000);
        assertEquals("SeriesActivityTV", TvBrowse.startedName(series));
        assertEquals("s1", ((Item) series.getSerializableExtra("intent_extra_item")).id);
    }
}
