/*
 * Opens CategoryActivity directly with an item built by Screens.withItem and checks the rows it
 * loads from the stub API and where taps lead. A category row opens ChannelActivity and a video
 * row opens DetailActivity. An unknown id leaves an empty list and shows the server's message in a
 * dialog.
 */
package jobs.mobile.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launch.AppHost;
import tv.galvetia.android.modules.mobile.category.CategoryActivity;
import tv.galvetia.android.modules.mobile.channel.ChannelActivity;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;

/** Category page (nothing in the app opens it: started here as the host would). */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @BeforeClass
    public static void startApi() throws Exception {
        // Only the running server is needed; no beacons are read, so the returned handle is not
        // kept.
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void subCategoriesLoadInTurnAndClicksRoute() throws Exception {
        // The item carries id "c3" and title "Series"; the toolbar shows the title upper-cased,
        // "SERIES".
        CategoryActivity page = (CategoryActivity) AppHost.start(Screens.withItem(CategoryActivity.class, "c3", "Series"));
        // c3 holds the series s1, whose content (two seasons) comes from a second request
        assertTrue(AppHost.runUntil(() -> page.adapter.getItemCount() > 0, 5000));
        assertEquals("SERIES", page.toolbarTitle.getText().toString());
        List<String> texts = AppHost.texts(page.recyclerView);
        assertTrue(texts.toString(), texts.contains("THE LONG ROAD") && texts.contains("Season 1"));
        // a category opens the channel grid
        Screens.clickText(page.recyclerView, "Season 1");
        // nextScreen gives the class name of the next screen started, waiting up to 1000 ms.
        assertEquals(ChannelActivity.class.getName(), Screens.nextScreen(1000));

        // c1: the sub-category Nature first, then c1's own videos; a video opens its detail
        CategoryActivity documentaries = (CategoryActivity) AppHost.start(Screens.withItem(CategoryActivity.class, "c1", "Documentaries"));
        assertTrue(AppHost.runUntil(() -> documentaries.adapter.getItemCount() > 0, 5000));
        // Four rows: the Nature sub-category followed by c1's three videos.
        assertEquals(4, documentaries.adapter.getItemCount());
        assertEquals("Nature", documentaries.adapter.items.get(0).title);
        Screens.clickText(documentaries.recyclerView, "Desert Stars");
        assertEquals(DetailActivity.class.getName(), Screens.nextScreen(1000));
    }

    @Test
    public void unknownCategoryShowsTheServerMessage() throws Exception {
        CategoryActivity page = (CategoryActivity) AppHost.start(Screens.withItem(CategoryActivity.class, "none", "None"));
        assertTrue(AppHost.runUntil(() -> Screens.dialogTexts().contains("Unknown category"), 5000));
        // After the error no rows are added and the loader is hidden.
        assertEquals(0, page.adapter.getItemCount());
        assertEquals(android.view.View.GONE, page.loaderPb.getVisibility());
    }
}
