/*
 * Signs in, opens DynamicCategoryActivity for "n1", and checks its paging. The first page holds 32
 * rows: a lead video, 30 column rows and a pagination row. Scrolling to that last row loads page
 * 2, after which the last row is no longer pagination and the count stays 32. Tapping a title then
 * opens DetailActivity.
 */
package jobs.mobile.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.ElementType;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;

/** Dynamic category page. */
@RunWith(RobolectricTestRunner.class)
public class DynamicCategoryTest {

    @BeforeClass
    public static void startApi() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    private static ElementType lastRow(DynamicCategoryActivity page) {
        // The element type of the last adapter row, used to tell when the pagination row has been
        // replaced.
        return page.adapter.items.get(page.adapter.items.size() - 1).elementType;
    }

    @Test
    public void sectionPagesAndOpensDetail() throws Exception {
        AppHost.signInNewUser();
        DynamicCategoryActivity page = (DynamicCategoryActivity) AppHost.start(Screens.withItem(DynamicCategoryActivity.class, "n1", "Newsreels"));
        assertTrue(AppHost.runUntil(() -> page.adapter.getItemCount() > 0, 5000));
        assertEquals("NEWSREELS", page.toolbarTitle.getText().toString());
        // the first video, 30 column rows, then a pagination row
        assertEquals(32, page.adapter.getItemCount());
        assertEquals(ElementType.VIDEO, page.adapter.items.get(0).elementType);
        assertEquals(ElementType.PAGINATION, lastRow(page));

        // Position 31 is the pagination row; bringing it into view asks for page 2.
        page.recyclerView.scrollToPosition(31);
        assertTrue(AppHost.runUntil(() -> page.page == 2 && lastRow(page) != ElementType.PAGINATION, 5000));
        assertEquals(32, page.adapter.getItemCount());
        assertEquals("Newsreel 31", page.adapter.items.get(31).title);

        // Back at the top, a 300 ms pause lets the rows rebind so "Newsreel 02" can be found and
        // clicked.
        page.recyclerView.scrollToPosition(0);
        AppHost.run(300);
        Screens.clickText(page.recyclerView, "Newsreel 02");
        assertEquals(DetailActivity.class.getName(), Screens.nextScreen(1000));
    }
}
