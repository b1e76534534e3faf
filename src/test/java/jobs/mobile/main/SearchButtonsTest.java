/*
 * Opens each of nine screens in turn and checks that the search button in its toolbar starts
 * SearchActivity. A new user is signed in first. Screens that show an item get one built by
 * with(), holding only an id and a title. Before each click, intents the screen started on its own
 * are drained, so the intent read afterwards is the one the click caused.
 */
package jobs.mobile.main;

import static jobs.mobile.main.MainScreen.className;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Item;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.account.AccountActivity;
import tv.galvetia.android.modules.mobile.category.CategoryActivity;
import tv.galvetia.android.modules.mobile.channel.ChannelActivity;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.modules.mobile.downloads.DownloadsActivity;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;
import tv.galvetia.android.modules.mobile.favs.FavsActivity;
import tv.galvetia.android.modules.mobile.keep_watching.KeepWatchingActivity;
import tv.galvetia.android.modules.mobile.search.SearchActivity;
import tv.galvetia.android.modules.mobile.subscribe_info.SubscribeInfoActivity;
import tv.galvetia.android.telemuslim.R;

/** The search button of the other screens' toolbars opens Search (Main's is in DrawerTest). */
@RunWith(RobolectricTestRunner.class)
public class SearchButtonsTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    /**
     * Wraps a bare Item, with only id and title set, as the "intent_extra_item" extra that item
     * screens read.
     */
    private static Intent with(Class<? extends Activity> screen, String id, String title) {
        Item item = new Item();
        item.id = id;
        item.title = title;
        return new Intent(MainScreen.app(), screen).putExtra("intent_extra_item", item);
    }

    @Test
    public void everyToolbarSearchButtonOpensSearch() throws Exception {
        // A single signed-in session is used while all nine screens are opened.
        AppHost.signInNewUser();
        Intent[] screens = {
                with(DetailActivity.class, "v1", "Desert Stars"),
                with(DynamicCategoryActivity.class, "c1", "Documentaries"),
                with(CategoryActivity.class, "c1", "Documentaries"),
                with(ChannelActivity.class, "c1", "Documentaries"),
                new Intent(MainScreen.app(), FavsActivity.class),
                new Intent(MainScreen.app(), KeepWatchingActivity.class),
                new Intent(MainScreen.app(), DownloadsActivity.class),
                new Intent(MainScreen.app(), AccountActivity.class),
                new Intent(MainScreen.app(), SubscribeInfoActivity.class),
        };
        for (Intent intent : screens) {
            Activity screen = AppHost.start(intent);
            // Draining the queue matters: without it, nextStarted below could return an intent the
            // screen launched while opening, not the one the search click launched.
            while (AppHost.nextStarted() != null) {
                // drop what the screen itself started
            }
            screen.findViewById(R.id.toolbar).findViewById(R.id.search_ib).performClick();
            // The short class name is the failure message, so a broken screen names itself.
            // className gives the component class name, or the action when there is no component.
            assertEquals(intent.getComponent().getShortClassName(), SearchActivity.class.getName(), className(AppHost.nextStarted()));
        }
    }
}
