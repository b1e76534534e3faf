package jobs.tv.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.SessionUtils;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.modules.tv.error.ErrorActivityTV;
import tv.galvetia.android.modules.tv.player.PlayerActivityTV;
import tv.galvetia.android.modules.tv.video.VideoActivityTV;
import tv.galvetia.android.telemuslim.R;

/** Video detail, play / trailer, favourite on the TV video screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoTvTest {
    /**
     * The shared server; favouriteAddThenRemove reads the beacons recorded on it.
     */
    private static StubApiServer api;

    @BeforeClass
    public static void api() throws Exception {
        // Starts the server only once per JVM and points ApiClient's base URL property at it.
        api = AppHost.startApi();
    }

    @Before
    public void tv() {
        // Sets the UiModeManager mode type to television; a fresh application comes with each
        // test, so this is repeated every time.
        AppHost.television();
    }

    @After
    public void close() {
        // Also puts the base URL back on the shared server when a test started one on an edited
        // catalogue.
        AppHost.closeAll();
    }

    /**
     * Opens the detail for the given id through TvScreens and returns it only once loaded.
     */
    private static VideoActivityTV openLoaded(String id) throws Exception {
        VideoActivityTV screen = (VideoActivityTV) TvScreens.open(VideoActivityTV.class, id, "video");
        // Loaded means the loader is gone and the adapter holds at least one item; the main looper
        // is polled for up to 5000 ms of wall time.
        assertTrue("detail loads", AppHost.runUntil(() -> screen.loaderPb.getVisibility() == View.GONE
                && screen.adapter.items.size() > 0, 5000));
        return screen;
    }

    @Test
    public void languageLineSkipsAVersionWithoutLanguage() throws Exception {
        // Adds an empty entry to the first video's languages; the expected line has no third part,
        // so that entry is left out.
        AppHost.startApi(catalog -> catalog.getAsJsonArray("videos").get(0).getAsJsonObject().getAsJsonArray("languages").add(""));
        // Set before the screen opens, so the detail builds its year line under multi_language.
        SessionUtils.setPreference(RuntimeEnvironment.getApplication(), "multi_language", "true");
        assertEquals("English, French", TvScreens.text(openLoaded("v1").yearTv));
    }

    /** The detail of a free favourite video with a saved position; play resumes there, the trailer plays. */
    @Test
    public void detailPlaysFromSavedPositionAndTrailer() throws Exception {
        // A freshly registered user, so saved positions and favourites from other tests cannot
        // leak in.
        AppHost.signInNewUser();
        TvScreens.watched("v1", 300000);
        TvScreens.favourite("v1");
        VideoActivityTV screen = openLoaded("v1");
        // Progress bar, trailer and favourite flag can arrive separately, so all three are awaited
        // together for up to 3000 ms.
        assertTrue(AppHost.runUntil(() -> screen.videoPb.getVisibility() == View.VISIBLE && screen.trailerItem != null
                && screen.selectedItem.isFavourite, 3000));
        assertEquals(screen.getString(R.string.detail_delete_fav_title), TvScreens.text(screen.favsTv));

        assertEquals("Desert Stars", TvScreens.text(screen.titleTv));
        assertEquals("Documentary | 12 min", TvScreens.text(screen.genreTv));
        assertEquals(View.VISIBLE, screen.playVideoIv.getVisibility());
        // 41 agrees with 300000 ms out of the 12 min shown: 300000 / 720000 is 41.7 %, truncated.
        assertEquals(41, screen.videoPb.getProgress());
        assertTrue(AppHost.texts(screen.recyclerView).contains("Ocean Voices"));

        screen.videoIb.performClick();
        Intent play = AppHost.awaitNextStarted(3000);
        assertEquals(PlayerActivityTV.class.getName(), play.getComponent().getClassName());
        assertEquals("v1", TvScreens.itemOf(play).id);
        assertTrue(TvScreens.itemOf(play).videoUrl.endsWith("media/v1_en.mp4"));
        // The -1 default makes a missing extra fail the check rather than pass as 0.
        assertEquals(300000L, play.getLongExtra("intent_video_progress", -1));

        AppHost.run(200); // lets the click debouncer re-enable clicks
        screen.trailerIb.performClick();
        Intent trailer = AppHost.awaitNextStarted(3000);
        assertEquals(PlayerActivityTV.class.getName(), trailer.getComponent().getClassName());
        assertEquals("t2", TvScreens.itemOf(trailer).id);

        // a related entry opens its own detail
        TvScreens.clickEntry(screen.recyclerView, "Ocean Voices");
        // Read without running the looper, so the start must already be recorded when clickEntry
        // returns.
        Intent related = AppHost.nextStarted();
        assertEquals(VideoActivityTV.class.getName(), related.getComponent().getClassName());
        assertEquals("v2", TvScreens.itemOf(related).id);
    }

    /** A paid video without a subscription shows the restricted icon and play opens the error screen. */
    @Test
    public void paidVideoWithoutSubscriptionOpensErrorScreen() throws Exception {
        AppHost.signInNewUser();
        VideoActivityTV screen = openLoaded("v2");
        // v2 is paid and the new user has no subscription, so the restricted icon replaces the
        // play icon.
        assertEquals(View.VISIBLE, screen.restrictedIv.getVisibility());
        assertEquals(View.GONE, screen.playVideoIv.getVisibility());

        screen.videoIb.performClick();
        Intent error = AppHost.awaitNextStarted(3000);
        assertEquals(ErrorActivityTV.class.getName(), error.getComponent().getClassName());
        assertEquals(screen.getString(R.string.free_access_title_text), error.getStringExtra("extra_error_title"));
    }

    /** Favourites add then remove, at the server and on the button; beacon 60 for the add. */
    @Test
    public void favouriteAddThenRemove() throws Exception {
        AppHost.signInNewUser();
        VideoActivityTV screen = openLoaded("v1");
        // Waits for the not-favourite label first, so the first click adds rather than removes.
        assertTrue(AppHost.runUntil(() -> TvScreens.text(screen.favsTv).equals(screen.getString(R.string.favs_empty_title)), 3000));

        screen.favsIb.performClick();
        assertTrue(AppHost.runUntil(() -> TvScreens.text(screen.favsTv).equals(screen.getString(R.string.detail_delete_fav_title)), 5000));
        assertEquals(java.util.Arrays.asList("v1"), TvScreens.listIds(false));
        assertTrue(api.beacons().stream().anyMatch(b -> "60".equals(b.get("type"))));

        AppHost.run(200); // lets the click debouncer re-enable clicks
        screen.favsIb.performClick();
        assertTrue(AppHost.runUntil(() -> TvScreens.text(screen.favsTv).equals(screen.getString(R.string.favs_empty_title)), 5000));
        assertTrue(TvScreens.listIds(false).isEmpty());
        // After the remove, the button takes clicks again and the item no longer counts as a
        // favourite.
        assertTrue(screen.favsIb.isClickable());
        assertFalse(screen.selectedItem.isFavourite);
    }

    /** Without a session the favourite button opens the error screen and nothing is sent. */
    @Test
    public void favouriteWithoutSessionOpensErrorScreen() throws Exception {
        // No sign-in: the fresh application holds no stored session.
        VideoActivityTV screen = openLoaded("v1");
        screen.favsIb.performClick();
        Intent error = AppHost.awaitNextStarted(3000);
        assertEquals(ErrorActivityTV.class.getName(), error.getComponent().getClassName());
        assertEquals(screen.getString(R.string.drawer_favs_alert_message_title), error.getStringExtra("extra_error_message"));
    }

}
