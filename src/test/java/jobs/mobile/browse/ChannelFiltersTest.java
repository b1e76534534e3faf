/*
 * Checks that the ChannelActivity grid filters by duration through FiltersActivity and that the
 * chosen rows are saved as user filters in SessionUtils. The channel is built with a Robolectric
 * ActivityController so each test can pause and stop it before opening filters, then restart and
 * resume it afterwards, the lifecycle of returning from the filter screen, after which the grid
 * shows the saved filters. Each test first saves "" so earlier choices do not apply.
 */
package jobs.mobile.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.model.Item;
import app.util.SessionUtils;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.channel.ChannelActivity;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.modules.mobile.filters.FiltersActivity;
import tv.galvetia.android.telemuslim.R;

/** Channel grid with filters, filters screen. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFiltersTest {
    /**
     * Kept so close() can tear the activity down; stays null in tests that do not build one.
     */
    private ActivityController<ChannelActivity> channel;

    @BeforeClass
    public static void startApi() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        if (channel != null) {
            // Built with Robolectric rather than AppHost.start, so it is taken through pause, stop
            // and destroy here.
            channel.pause().stop().destroy();
        }
        AppHost.closeAll();
    }

    private static List<String> titles(ChannelActivity activity) {
        List<String> titles = new ArrayList<>();
        for (Item item : activity.adapter.items) {
            titles.add(item.title);
        }
        return titles;
    }

    /** Opens the filters screen from the channel's filter row, taps the rows and applies. */
    private static void filter(ChannelActivity activity, String... rows) throws Exception {
        AppHost.run(50); // the bound buttons take the next click a frame later
        activity.findViewById(R.id.filters_layout).performClick();
        // The click only queues the start; the test takes that intent and starts the filters
        // screen itself.
        Intent next = AppHost.nextStarted();
        assertEquals(FiltersActivity.class.getName(), next.getComponent().getClassName());
        FiltersActivity filters = (FiltersActivity) AppHost.start(next);
        AppHost.run(50);
        for (String row : rows) {
            Screens.clickText(filters.recyclerView, row);
        }
        filters.findViewById(R.id.apply_btn).performClick();
        // Apply saves the checked rows and finishes the screen.
        assertTrue(filters.isFinishing());
    }

    @Test
    public void gridFiltersByDurationAndClears() throws Exception {
        SessionUtils.setUserFilters(RuntimeEnvironment.getApplication(), "");
        channel = Robolectric.buildActivity(ChannelActivity.class, Screens.withItem(ChannelActivity.class, "c1", "Documentaries")).setup();
        ChannelActivity activity = channel.get();
        assertTrue(AppHost.runUntil(() -> activity.adapter.getItemCount() > 0, 5000));
        // c1's sub-category Nature is no series, so only the videos show
        assertEquals(List.of("Desert Stars", "Ocean Voices", "Live: Evening Talk"), titles(activity));
        // With no saved filters the row shows the plain filter label.
        assertEquals(activity.getString(R.string.filters_filter_title), activity.filtersTv.getText().toString());

        // Stopped before filtering and restarted after, so the grid rereads the saved filters on
        // resume.
        channel.pause().stop();
        filter(activity, activity.getString(R.string.filters_duration_15_title));
        channel.restart().resume();
        // Only Desert Stars fits the up-to-15-minute row, and the label switches to the active
        // title.
        assertEquals(List.of("Desert Stars"), titles(activity));
        assertEquals(activity.getString(R.string.filters_active_title), activity.filtersTv.getText().toString());
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());
        Screens.clickText(activity.recyclerView, "Desert Stars");
        assertEquals(DetailActivity.class.getName(), Screens.nextScreen(1000));

        // the restored 15 min row is unchecked, more than 60 min checked: nothing in c1 is that long
        channel.pause().stop();
        // The reopened screen restores 15 min as checked, so tapping it again unchecks it.
        filter(activity, activity.getString(R.string.filters_duration_15_title),
                activity.getString(R.string.filters_duration_more_60_title));
        channel.restart().resume();
        assertTrue(titles(activity).isEmpty());
        // An empty result shows the empty layout instead of the grid.
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());

        // the close button clears the saved filters
        AppHost.run(50);
        activity.filterCloseLayout.performClick();
        // Closing clears the saved filters to "" and brings back all three videos.
        assertEquals("", SessionUtils.getUserFilters(activity));
        assertEquals(3, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.filterCloseLayout.getVisibility());
    }

    @Test
    public void filtersScreenRestoresTheSavedRowsOnly() throws Exception {
        SessionUtils.setUserFilters(RuntimeEnvironment.getApplication(), "");
        FiltersActivity filters = (FiltersActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), FiltersActivity.class));
        String thirty = filters.getString(R.string.filters_duration_30_title);
        String sixty = filters.getString(R.string.filters_duration_60_title);
        // no language rows: the duration header and four durations
        assertEquals(5, filters.filterItems.size());
        Screens.clickText(filters.recyclerView, thirty);
        filters.findViewById(R.id.apply_btn).performClick();
        // Checking a row saves a non-empty filter string.
        assertFalse(SessionUtils.getUserFilters(filters).isEmpty());
        AppHost.run(50); // the bound buttons take the next click a frame later

        FiltersActivity again = (FiltersActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), FiltersActivity.class));
        // Reopening restores the saved row as checked.
        assertTrue("up to 30 restored", selected(again, thirty));
        assertFalse("up to 60 stays unchecked", selected(again, sixty));
        // unchecking every row saves "" (the header row is never restored with it)
        Screens.clickText(again.recyclerView, thirty);
        again.findViewById(R.id.apply_btn).performClick();
        assertEquals("", SessionUtils.getUserFilters(again));
    }

    /** Whether the row shows its check mark. */
    private static boolean selected(FiltersActivity filters, String title) {
        // The row text's parent is the row layout, whose check icon is visible only when the row
        // is selected.
        View row = (View) AppHost.viewWithText(filters.recyclerView, title).getParent();
        return row.findViewById(R.id.check_filter_iv).getVisibility() == View.VISIBLE;
    }
}
