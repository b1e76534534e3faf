/*
 * Checks the keep-watching screen: it lists only viewing entries that were started and not
 * finished, and a row tap opens the detail screen for that item. Entries are added through
 * user/addToList with listType=viewing and socket1 and socket2 values, and the screen filters them
 * after loading. The second test covers the empty message and an expired session.
 */
package jobs.mobile.library;

import static jobs.mobile.library.LibraryHelp.dialogTexts;
import static jobs.mobile.library.LibraryHelp.row;
import static jobs.mobile.library.LibraryHelp.setting;
import static jobs.mobile.library.LibraryHelp.text;
import static jobs.mobile.library.LibraryHelp.title;
import static jobs.mobile.library.LibraryHelp.userCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Item;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.modules.mobile.keep_watching.KeepWatchingActivity;
import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import tv.galvetia.android.telemuslim.R;

/** The keep-watching screen: list of unfinished videos and a click on one. */
@RunWith(RobolectricTestRunner.class)
public class KeepWatchingScreenTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    private static KeepWatchingActivity open() throws Exception {
        return (KeepWatchingActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), KeepWatchingActivity.class));
    }

    @Test
    public void onlyStartedUnfinishedVideosAreListedAndOpenDetail() throws Exception {
        AppHost.signInNewUser();
        // v1 has socket1 100000 below socket2 720000 and is the only one expected; v2 has equal
        // values and v4 has socket1 0, so both are left out.
        userCall("user/addToList", "listType=viewing&id=v1&type=item&socket1=100000&socket2=720000");
        userCall("user/addToList", "listType=viewing&id=v2&type=item&socket1=1500000&socket2=1500000");
        userCall("user/addToList", "listType=viewing&id=v4&type=item&socket1=0&socket2=900000");
        KeepWatchingActivity screen = open();
        // Waits for the first rows, then runs on so that any later row would appear before the
        // exact count of 1 is checked.
        assertTrue(AppHost.runUntil(() -> screen.adapter.getItemCount() > 0, 5000));
        AppHost.run(300);
        assertEquals(1, screen.adapter.getItemCount());
        assertEquals("Desert Stars", title(row(screen.recyclerView, 0)));

        // The tap starts DetailActivity with the item passed as intent_extra_item.
        row(screen.recyclerView, 0).performClick();
        Intent detail = AppHost.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v1", ((Item) detail.getSerializableExtra("intent_extra_item")).id);
    }

    @Test
    public void emptyListAndExpiredSession() throws Exception {
        AppHost.signInNewUser();
        // The only entry has equal socket values, so nothing qualifies and the empty message
        // shows.
        userCall("user/addToList", "listType=viewing&id=v2&type=item&socket1=1500000&socket2=1500000");
        open();
        assertTrue(AppHost.runUntil(() -> dialogTexts().contains(text(R.string.keep_watching_empty_message_title)), 5000));
        AppHost.closeAll();

        // An expired token ends with session_token cleared and the walkthrough started, as on the
        // favourites screen.
        setting("session_token", "expired");
        open();
        assertTrue(AppHost.runUntil(() -> setting("session_token").isEmpty(), 5000));
        assertEquals(WalkthroughActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
