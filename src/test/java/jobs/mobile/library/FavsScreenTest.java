package jobs.mobile.library;

import static jobs.mobile.library.LibraryHelp.confirm;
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

import com.google.gson.JsonArray;

import launch.AppHost;
import tv.galvetia.android.modules.mobile.favs.FavsActivity;
import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import tv.galvetia.android.telemuslim.R;

/** The favourites screen: list and remove. */
@RunWith(RobolectricTestRunner.class)
public class FavsScreenTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    private static FavsActivity open() throws Exception {
        return (FavsActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), FavsActivity.class));
    }

    @Test
    public void favouritesAreListedNewestFirstAndRemoved() throws Exception {
        AppHost.signInNewUser();
        // v1 is added before v2, so v2's title, Ocean Voices, is expected in the top row.
        userCall("user/addToList", "id=v1&type=item");
        userCall("user/addToList", "id=v2&type=item");
        FavsActivity screen = open();
        // The list loads from the API, so the test waits for both rows before reading titles.
        assertTrue(AppHost.runUntil(() -> screen.adapter.getItemCount() == 2, 5000));
        assertEquals("Ocean Voices", title(row(screen.recyclerView, 0)));
        assertEquals("Desert Stars", title(row(screen.recyclerView, 1)));

        // The row's favourite button asks for confirmation before deleting.
        row(screen.recyclerView, 0).findViewById(R.id.favs_ib).performClick();
        assertTrue(dialogTexts().contains(text(R.string.favs_delete_message_title)));
        confirm();
        assertTrue(AppHost.runUntil(() -> screen.adapter.getItemCount() == 1, 5000));
        assertEquals("Desert Stars", title(row(screen.recyclerView, 0)));
        // The server's list must also hold only v1 after the removal.
        JsonArray left = userCall("user/getList", "").getAsJsonArray("result");
        assertEquals(1, left.size());
        assertEquals("v1", left.get(0).getAsJsonObject().getAsJsonObject("item").get("id").getAsString());
    }

    @Test
    public void emptyListAndExpiredSession() throws Exception {
        AppHost.signInNewUser();
        open();
        // A fresh user with nothing added gets the empty message.
        assertTrue(AppHost.runUntil(() -> dialogTexts().contains(text(R.string.favs_empty_message_title)), 5000));
        AppHost.closeAll();

        // The API rejects this token, so the screen clears session_token and starts the
        // walkthrough.
        setting("session_token", "expired");
        open();
        assertTrue(AppHost.runUntil(() -> setting("session_token").isEmpty(), 5000));
        assertEquals(WalkthroughActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
