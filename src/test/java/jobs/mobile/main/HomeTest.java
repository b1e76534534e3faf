/*
 * Robolectric tests of MainActivity's home list: the rows loaded from the API, a keep-watching
 * block shown only to a signed-in user with items in progress, what each kind of row or child
 * starts when clicked, and a deep link passed on to detail. Viewing positions are posted through
 * AppHost with the signed-in user's session token before the screen opens. A pause and resume
 * while the app's sessionActive flag is set makes the list reload. awaitStarted is package-visible
 * and is also used by ActionSheetTest.
 */
package jobs.mobile.main;

import static jobs.mobile.main.MainScreen.className;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.ElementType;
import app.model.Item;
import app.util.SessionUtils;
import launch.AppHost;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.modules.mobile.signup.SignupActivity;
import tv.galvetia.android.modules.mobile.video_player.VideoPlayerActivity;

/** Home content, home row clicks, deep link passed on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    /** Records a viewing position for the signed-in user at the stand-in API, as the player does. */
    private static void watched(String id, String position) throws Exception {
        // Relies on signInNewUser having stored session_token; the app token and that session
        // token both go into the form body.
        String token = AppHost.appToken();
        String session = SessionUtils.getPreference(MainScreen.app(), "session_token");
        // listType=viewing with type=item records a position for one id. socket1 carries the
        // position passed in, and socket2 is sent empty.
        AppHost.post("user/addToList", "token=" + token + "&sessionToken=" + session
                + "&listType=viewing&type=item&socket2=&id=" + id + "&socket1=" + position);
    }

    private static List<String> titles(Item row) {
        // Titles of a row's children in list order, so a whole row can be compared with one
        // List.of.
        List<String> titles = new ArrayList<>();
        for (Item item : row.itemList) {
            titles.add(item.title);
        }
        return titles;
    }

    private static int keepWatchingTitle(MainActivity main) {
        // The keep-watching block is a TEXT row titled KEEP WATCHING, with its CATEGORY_CONTENT
        // row right after it. -1 means no such title, which the signed-out test expects.
        return MainScreen.indexOf(main, i -> i.elementType == ElementType.TEXT && "KEEP WATCHING".equals(i.title));
    }

    @Test
    public void homeShowsRowsAndKeepWatchingWithSession() throws Exception {
        AppHost.signInNewUser();
        watched("v2", "100000");   // Ocean Voices, 1500 s: started (positions in ms, as the player sends them)
        watched("v1", "720000");   // Desert Stars, 720 s: finished, not kept
        MainActivity main = MainScreen.open();
        // The block appears only after the viewing list has loaded, so this polls for up to 10000
        // ms.
        assertTrue(AppHost.runUntil(() -> keepWatchingTitle(main) >= 0, 10000));

        int title = keepWatchingTitle(main);
        // after the first category title ("Documentaries" at 2): title at 4, row at 5
        assertEquals(4, title);
        Item row = main.adapter.items.get(title + 1);
        assertEquals(ElementType.CATEGORY_CONTENT, row.elementType);
        assertEquals(List.of("Ocean Voices"), titles(row));
        List<String> texts = new ArrayList<>();
        // Checks the rendered row view as well as the adapter data, so a row that is bound but not
        // drawn would fail.
        AppHost.collectTexts(MainScreen.row(main, title + 1), texts);
        assertTrue(texts.toString(), texts.contains("Ocean Voices"));
        assertEquals("Documentaries", main.adapter.items.get(2).title);

        // the player marks the session active: the next resume reloads the list with the new progress
        watched("v4", "30000");
        MCNCApp.instance.sessionActive = true;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Polls until the reloaded row holds two titles: the item still in progress from before,
        // plus the newly watched v4.
        assertTrue(AppHost.runUntil(() -> keepWatchingTitle(main) >= 0
                && titles(main.adapter.items.get(keepWatchingTitle(main) + 1)).size() == 2, 10000));
        assertEquals(List.of("Little Builders", "Ocean Voices"), titles(main.adapter.items.get(keepWatchingTitle(main) + 1)));
        // The reload triggered by the flag also resets it to false.
        assertFalse(MCNCApp.instance.sessionActive);
    }

    @Test
    public void homeWithoutSessionHasNoKeepWatching() throws Exception {
        MainActivity main = MainScreen.open();
        // Without a session the list settles at ten rows, and the hidden loader shows loading has
        // finished.
        AppHost.run(500);
        assertEquals(10, main.adapter.items.size());
        assertEquals(-1, keepWatchingTitle(main));
        assertEquals(View.GONE, main.loaderPb.getVisibility());
    }

    @Test
    public void rowClicksOpenTheirScreens() throws Exception {
        MainActivity main = MainScreen.open();

        // link row "category:c2" -> DynamicCategory of c2
        MainScreen.row(main, MainScreen.indexOf(main, i -> i.elementType == ElementType.LINK)).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(DynamicCategoryActivity.class.getName(), className(next));
        assertEquals("c2", ((Item) next.getSerializableExtra("intent_extra_item")).id);

        // carousel slide "item:v2" -> Detail of v2
        ViewPager pager = MainScreen.row(main, 0).findViewById(tv.galvetia.android.telemuslim.R.id.carousel_view_pager);
        pager.getChildAt(0).performClick();
        next = AppHost.nextStarted();
        assertEquals(DetailActivity.class.getName(), className(next));
        assertEquals("v2", ((Item) next.getSerializableExtra("intent_extra_item")).id);

        // subscription row without a session -> Signup
        MainScreen.row(main, MainScreen.indexOf(main, i -> i.elementType == ElementType.SUBSCRIPTION))
                .findViewById(tv.galvetia.android.telemuslim.R.id.subscribe_btn).performClick();
        // The subscribe button of a subscription row starts signup when there is no session.
        assertEquals(SignupActivity.class.getName(), className(AppHost.nextStarted()));

        // video bait play -> the player, no subscription check
        MainScreen.row(main, 1).findViewById(tv.galvetia.android.telemuslim.R.id.play_video_ib).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), className(AppHost.nextStarted()));

        // in a category row: a sub-category -> DynamicCategory; a video -> Detail; a series -> Detail; a stream plays
        clickChild(main, "Nature");
        // The Nature child is a sub-category, so it opens its own category screen with id c4.
        next = AppHost.nextStarted();
        assertEquals(DynamicCategoryActivity.class.getName(), className(next));
        assertEquals("c4", ((Item) next.getSerializableExtra("intent_extra_item")).id);
        clickChild(main, "Desert Stars");
        assertEquals(DetailActivity.class.getName(), className(AppHost.nextStarted()));
        clickChild(main, "The Long Road");
        next = AppHost.nextStarted();
        assertEquals(DetailActivity.class.getName(), className(next));
        assertEquals("s1", ((Item) next.getSerializableExtra("intent_extra_item")).id);
        clickChild(main, "Live: Evening Talk");
        // A stream child starts the player after the click returns, so this one waits with
        // awaitStarted.
        assertEquals(VideoPlayerActivity.class.getName(), className(awaitStarted()));
    }

    /** Waits for the next activity the app starts, or null. */
    static Intent awaitStarted() {
        // A one-element array, because the lambda can only capture effectively final locals. It
        // keeps the first non-null intent across polls.
        Intent[] next = new Intent[1];
        // The short-circuit stops calling nextStarted once an intent is held, so a later start is
        // not consumed. After 10000 ms with none, null is returned.
        AppHost.runUntil(() -> next[0] != null || (next[0] = AppHost.nextStarted()) != null, 10000);
        return next[0];
    }

    /** Clicks the child with this title inside a category row of the home list. */
    static void clickChild(MainActivity main, String title) {
        // Scans CATEGORY_CONTENT rows in list order and clicks the first child with an equal
        // title, even if a later row holds the same title.
        for (int i = 0; i < main.adapter.items.size(); i++) {
            Item row = main.adapter.items.get(i);
            if (row.elementType != ElementType.CATEGORY_CONTENT) {
                continue;
            }
            for (int j = 0; j < row.itemList.size(); j++) {
                if (title.equals(row.itemList.get(j).title)) {
                    androidx.recyclerview.widget.RecyclerView children = MainScreen.row(main, i)
                            .findViewById(tv.galvetia.android.telemuslim.R.id.child_recycler_view);
                    // The nested list only binds children near the visible area, so it is scrolled
                    // to j and given 200 ms to lay out before the holder at j is read.
                    children.scrollToPosition(j);
                    AppHost.run(200);
                    children.findViewHolderForAdapterPosition(j).itemView.performClick();
                    return;
                }
            }
        }
        // Reached only when no category row holds that title; the AssertionError fails the calling
        // test.
        throw new AssertionError("no child " + title);
    }

    @Test
    public void deepLinkIsPassedToDetail() throws Exception {
        // The deep link is an extra on the intent that opens MainActivity. The test expects
        // MainActivity to start detail with the same string, unchanged.
        MainScreen.open(new Intent(MainScreen.app(), MainActivity.class).putExtra("deepLink", "https://streaming.example/en/desert-stars"));
        Intent next = AppHost.nextStarted();
        assertNotNull(next);
        assertEquals(DetailActivity.class.getName(), className(next));
        assertEquals("https://streaming.example/en/desert-stars", next.getStringExtra("deepLink"));
    }
}
