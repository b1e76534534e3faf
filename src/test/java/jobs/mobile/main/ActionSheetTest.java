/*
 * Robolectric tests of the item action sheet opened from the more button on the first child of a
 * home category row. With the open_detail_view setting on, the sheet shows that item and hides its
 * favourites and download rows. Its share row starts a chooser wrapping an ACTION_SEND whose text
 * holds the title and a link, and its play row starts the player. With the setting off, the button
 * is hidden and no sheet fragment exists.
 */
package jobs.mobile.main;

import static jobs.mobile.main.MainScreen.className;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.ElementType;
import app.ui.action.ItemActionSheet;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.modules.mobile.video_player.VideoPlayerActivity;
import tv.galvetia.android.telemuslim.R;

/** Item action sheet (its favourites row stays hidden), share. */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {

    @BeforeClass
    public static void api() throws Exception {
        // Started once for the whole class; every test reads its home rows from it.
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    /** The first child of the first category row ("Desert Stars", a free video). */
    private static View firstChild(MainActivity main) {
        // indexOf finds the first home row of type CATEGORY_CONTENT. Its children sit in a nested
        // RecyclerView, and position 0 must already be laid out, or
        // findViewHolderForAdapterPosition returns null here.
        int row = MainScreen.indexOf(main, i -> i.elementType == ElementType.CATEGORY_CONTENT);
        RecyclerView children = MainScreen.row(main, row).findViewById(R.id.child_recycler_view);
        return children.findViewHolderForAdapterPosition(0).itemView;
    }

    private static ItemActionSheet openSheet(MainActivity main) {
        firstChild(main).findViewById(R.id.more_ib).performClick();
        // The sheet arrives as a fragment after the click, so this polls for up to 10000 ms until
        // the tag lookup finds it and its view exists. The runUntil result is ignored, so a
        // timeout shows up as a null sheet in the caller.
        AppHost.runUntil(() -> sheet(main) != null && sheet(main).getView() != null, 10000);
        return sheet(main);
    }

    private static ItemActionSheet sheet(MainActivity main) {
        // A tag lookup, so it returns null when no sheet has been added, which the hidden-button
        // test relies on.
        return (ItemActionSheet) main.getSupportFragmentManager().findFragmentByTag(ItemActionSheet.TAG);
    }

    @Test
    public void moreButtonOpensSheetThatSharesAndPlays() throws Exception {
        // Set before the screen opens, because without this flag the more button is GONE (see the
        // second test).
        MainScreen.set("open_detail_view", "true");
        MainActivity main = MainScreen.open();
        ItemActionSheet sheet = openSheet(main);
        assertNotNull(sheet);
        assertEquals("Desert Stars", sheet.item.title);
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.favs_layout).getVisibility());
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.download_layout).getVisibility());

        sheet.getView().findViewById(R.id.share_layout).performClick();
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Desert Stars") && text.contains("https://streaming.example/en/"));

        // Lets the app run for 200 ms after the share click before a fresh sheet is opened from
        // the same button.
        AppHost.run(200);
        sheet = openSheet(main);
        sheet.getView().findViewById(R.id.play_layout).performClick();
        // The player may be started after the click returns, so this polls with awaitStarted
        // instead of taking nextStarted at once.
        assertEquals(VideoPlayerActivity.class.getName(), className(HomeTest.awaitStarted()));
    }

    @Test
    public void moreButtonHiddenUnlessDetailViewIsOn() throws Exception {
        MainActivity main = MainScreen.open();
        // With open_detail_view unset, the button is GONE, so nothing can open a sheet and the
        // fragment manager holds none.
        assertEquals(View.GONE, firstChild(main).findViewById(R.id.more_ib).getVisibility());
        assertNull(sheet(main));
    }
}
