/*
 * Robolectric tests of the TV main screen at a 1280x720 landscape size: category grids opened from
 * the menu, drill-down into sub-categories and back, paging with the more button, and the
 * favourites and keep-watching grids. Before each test the app is switched to TV mode and a new
 * user is signed in. Tests find and click cards by their visible text through TvBrowse, and read
 * the next started activity with AppHost.awaitNextStarted. main.fragments is indexed by menu
 * position: 1 is the first category, 5 is favourites and 6 is keep watching.
 */
package jobs.tv.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Item;
import launch.AppHost;
import tv.galvetia.android.modules.tv.main.MainActivityTV;
import tv.galvetia.android.modules.tv.main.fragments.dynamic_category.DynamicCategoryFragmentTV;
import tv.galvetia.android.modules.tv.main.fragments.favs.FavsFragmentTV;
import tv.galvetia.android.telemuslim.R;

/** Category pages, favourites, keep watching on the TV main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class CategoryListsTvTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @Before
    public void tv() throws Exception {
        AppHost.television();
        AppHost.signInNewUser();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    /** Opens Main and selects a menu entry; returns once home has made way for it and the text is shown. */
    private static MainActivityTV openMenu(String entry, String shown) throws Exception {
        MainActivityTV main = (MainActivityTV) AppHost.start(new Intent(TvBrowse.app(), MainActivityTV.class));
        // The home page has loaded once its "DOCUMENTARIES" row header appears.
        assertTrue(AppHost.runUntil(() -> TvBrowse.shows(main, "DOCUMENTARIES"), 5000));
        TvBrowse.click(main, entry);
        // Both conditions are needed because home can show the same titles, "Desert Stars" for
        // example. Only once the home header is gone is the text known to come from the selected
        // page.
        assertTrue(shown + " in " + entry, AppHost.runUntil(() -> !TvBrowse.shows(main, "DOCUMENTARIES")
                && TvBrowse.shows(main, shown), 4000));
        return main;
    }

    /** A category grid; a sub-category drills down and back returns; stream, video and series open their screens. */
    @Test
    public void categoryGridDrillDownAndSelect() throws Exception {
        MainActivityTV main = openMenu("Documentaries", "Live: Evening Talk");
        // Index 1 holds the fragment behind the Documentaries menu entry. Its layout mode is read
        // straight from the fragment.
        DynamicCategoryFragmentTV category = (DynamicCategoryFragmentTV) main.fragments.get(1);
        assertEquals(DynamicCategoryFragmentTV.LayoutMode.GRID, category.viewMode);
        assertTrue(TvBrowse.texts(main).containsAll(java.util.List.of("Nature", "Desert Stars", "Ocean Voices")));
        // The more button is hidden when a category's items all fit on the first page.
        assertEquals("all on one page", View.GONE, category.moreBtn.getVisibility());

        // Opening a sub-category replaces the grid in place: its video shows and the parent's
        // videos are gone.
        TvBrowse.click(main, "Nature");
        assertTrue(AppHost.runUntil(() -> TvBrowse.shows(main, "Mountain Light"), 3000));
        assertFalse(TvBrowse.shows(main, "Desert Stars"));
        // Back inside a sub-category returns to the parent grid and does not finish the activity.
        main.onBackPressed();
        assertTrue(AppHost.runUntil(() -> TvBrowse.shows(main, "Desert Stars"), 3000));
        assertFalse(main.isFinishing());

        TvBrowse.click(main, "Live: Evening Talk");
        // A stream opens the player directly, carrying the selected Item in the intent_extra_item
        // extra.
        Intent stream = AppHost.awaitNextStarted(3000);
        assertEquals("PlayerActivityTV", TvBrowse.startedName(stream));
        assertEquals("v6", ((Item) stream.getSerializableExtra("intent_extra_item")).id);
        TvBrowse.click(main, "Desert Stars");
        assertEquals("VideoActivityTV", TvBrowse.startedName(AppHost.awaitNextStarted(1000)));

        TvBrowse.click(main, "Series");
        assertTrue(AppHost.runUntil(() -> TvBrowse.shows(main, "The Long Road"), 3000));
        TvBrowse.click(main, "The Long Road");
        assertEquals("SeriesActivityTV", TvBrowse.startedName(AppHost.awaitNextStarted(1000)));
    }

    /** A grid of 31 videos shows 30 with the more button, which appends the 31st and goes. */
    @Test
    public void moreButtonLoadsNextPage() throws Exception {
        MainActivityTV main = (MainActivityTV) AppHost.start(new Intent(TvBrowse.app(), MainActivityTV.class));
        assertTrue(AppHost.runUntil(() -> TvBrowse.shows(main, "DOCUMENTARIES"), 5000));
        // Newsreels is in no menu: the first category entry is pointed at it before it is opened.
        Item newsreels = new Item();
        newsreels.id = "n1";
        newsreels.title = "Newsreels";
        // The fragment reads its category from the "item" argument as JSON. Overwriting that
        // argument before the click makes it load category n1.
        main.fragments.get(1).getArguments().putString("item", newsreels.toJson());
        TvBrowse.click(main, "Documentaries");
        DynamicCategoryFragmentTV category = (DynamicCategoryFragmentTV) main.fragments.get(1);
        assertTrue(AppHost.runUntil(() -> TvBrowse.shows(main, "Newsreel 01"), 4000));
        // The first page holds 30 of the 31 newsreels, so the more button shows.
        assertEquals(30, category.adapter.getItemCount());
        assertEquals(View.VISIBLE, category.moreBtn.getVisibility());

        // More is pressed until it goes; each page is appended once.
        for (int press = 0; press < 3 && category.moreBtn.getVisibility() == View.VISIBLE; press++) {
            int before = category.adapter.getItemCount();
            category.moreBtn.performClick();
            assertTrue(AppHost.runUntil(() -> category.adapter.getItemCount() > before, 4000));
        }
        assertEquals(View.GONE, category.moreBtn.getVisibility());
        assertEquals(31, category.adapter.getItemCount());
        assertTrue(TvBrowse.shows(main, "Newsreel 31"));
        // Index 30 is the 31st item, which was appended at the end of the list.
        assertEquals("Newsreel 31", category.items.get(30).title);
        assertFalse(category.hasMore);
    }

    /** In a sub-category opened in place, More pages that sub-category. */
    @Test
    public void moreButtonPagesTheSubCategoryShown() throws Exception {
        // Gives category n1 the parent c1. Newsreels then appears inside the Documentaries page as
        // a sub-category.
        AppHost.startApi(catalog -> {
            for (JsonElement category : catalog.getAsJsonArray("categories")) {
                if (category.getAsJsonObject().get("id").getAsString().equals("n1")) {
                    category.getAsJsonObject().addProperty("father", "c1");
                }
            }
        });
        MainActivityTV main = openMenu("Documentaries", "Newsreels");
        DynamicCategoryFragmentTV category = (DynamicCategoryFragmentTV) main.fragments.get(1);
        TvBrowse.click(main, "Newsreels");
        assertTrue(AppHost.runUntil(() -> TvBrowse.shows(main, "Newsreel 01"), 4000));
        category.moreBtn.performClick();
        // One press pages the sub-category that is shown, not the parent, so the count reaches
        // exactly 31.
        assertTrue(AppHost.runUntil(() -> category.adapter.getItemCount() == 31, 4000));
        assertEquals("Newsreel 31", category.items.get(30).title);
    }

    /** The user's favourites (a video and a series) as a grid; each opens its screen. */
    @Test
    public void favouritesGrid() throws Exception {
        String form = TvBrowse.userForm();
        // userForm supplies the signed-in user's form fields. The video v1 is added as an item and
        // the series s1 as a category.
        AppHost.post("user/addToList", form + "&id=v1&type=item");
        AppHost.post("user/addToList", form + "&id=s1&type=category");
        MainActivityTV main = openMenu("Favourites", "The Long Road");
        FavsFragmentTV favs = (FavsFragmentTV) main.fragments.get(5);
        // Both favourites are listed, so the empty layout stays hidden.
        assertEquals(2, favs.adapter.getItemCount());
        assertEquals(View.GONE, favs.emptyLayout.getVisibility());

        TvBrowse.click(main, "The Long Road");
        assertEquals("SeriesActivityTV", TvBrowse.startedName(AppHost.awaitNextStarted(1000)));
        TvBrowse.click(main, "Desert Stars");
        assertEquals("VideoActivityTV", TvBrowse.startedName(AppHost.awaitNextStarted(1000)));
    }

    /** Empty lists: a user with no favourites and nothing watched sees the empty layout. */
    @Test
    public void emptyFavouritesAndKeepWatching() throws Exception {
        String empty = TvBrowse.app().getString(R.string.label_empty);
        MainActivityTV main = openMenu("Favourites", empty);
        assertEquals(0, ((FavsFragmentTV) main.fragments.get(5)).adapter.getItemCount());
        TvBrowse.click(main, "Keep watching");
        // Favourites already shows the same empty text, so the test also checks that the
        // keep-watching fragment, index 6, is the one in the content frame.
        assertTrue(AppHost.runUntil(() -> main.getFragmentManager().findFragmentById(R.id.content_frame_layout)
                == main.fragments.get(6) && TvBrowse.shows(main, empty), 3000));
    }

    /** Only unfinished items, with their progress; a video opens its detail, a series episode plays. */
    @Test
    public void keepWatchingGrid() throws Exception {
        // Each viewing entry carries socket1 as the position and socket2 as the length, or
        // "series" for an episode. v2 is at 300000 of 1500000, v1 at 720000 of 720000, so it is
        // finished, and e1 is an episode.
        String form = TvBrowse.userForm() + "&listType=viewing&type=item";
        AppHost.post("user/addToList", form + "&id=v2&socket1=300000&socket2=1500000");
        AppHost.post("user/addToList", form + "&id=v1&socket1=720000&socket2=720000");
        AppHost.post("user/addToList", form + "&id=e1&socket1=100000&socket2=series");
        MainActivityTV main = openMenu("Keep watching", "01 Departure");
        assertTrue(TvBrowse.shows(main, "Ocean Voices"));
        assertFalse("finished items left out", TvBrowse.shows(main, "Desert Stars"));
        ProgressBar progress = TvBrowse.card(main, "Ocean Voices").findViewById(R.id.video_progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress is the position as a percentage of the length: 300000 * 100 / 1500000 = 20.
        assertEquals(20, progress.getProgress());

        TvBrowse.click(main, "Ocean Voices");
        assertEquals("VideoActivityTV", TvBrowse.startedName(AppHost.awaitNextStarted(1000)));
        TvBrowse.click(main, "01 Departure");
        Intent play = AppHost.awaitNextStarted(3000);
        assertEquals("PlayerActivityTV", TvBrowse.startedName(play));
        // The episode plays from its stored position of 100000, passed as intent_video_progress.
        assertEquals(100000L, play.getLongExtra("intent_video_progress", -1));
    }
}
