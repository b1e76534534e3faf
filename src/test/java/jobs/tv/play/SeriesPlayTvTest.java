/*
 * Checks that the TV series screen sends an episode to the player with its saved position, and
 * that the trailer button plays the trailer. A viewing position for e1 is stored at the server
 * before series s1 is opened, so the screen can read it while loading.
 */
package jobs.tv.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Item;
import launch.AppHost;
import tv.galvetia.android.modules.tv.player.PlayerActivityTV;
import tv.galvetia.android.modules.tv.series.SeriesActivityTV;

/** Playing an episode (from its saved position) and the trailer from the TV series screen. */
@RunWith(RobolectricTestRunner.class)
public class SeriesPlayTvTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @Before
    public void tv() {
        AppHost.television();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void episodeResumesAndTrailerPlays() throws Exception {
        AppHost.signInNewUser();
        // 90000 ms, that is 90 s, stored as e1's viewing position.
        TvScreens.watched("e1", 90000);
        SeriesActivityTV screen = (SeriesActivityTV) TvScreens.open(SeriesActivityTV.class, "s1", "series");
        // Both the trailer item and the first episode's row must be loaded before either click.
        assertTrue("seasons and trailer load", AppHost.runUntil(() -> screen.trailerItem != null
                && AppHost.texts(screen.recyclerView).contains("01 Departure"), 5000));

        TvScreens.clickEntry(screen.recyclerView, "01 Departure");
        Intent episode = AppHost.awaitNextStarted(3000);
        assertEquals(PlayerActivityTV.class.getName(), episode.getComponent().getClassName());
        Item played = TvScreens.itemOf(episode);
        assertEquals("e1", played.id);
        assertTrue(played.isSeries);
        // The English file is expected, as no other language was chosen.
        assertTrue(played.videoUrl.endsWith("media/e1_en.mp4"));
        // -1 is returned when the extra is missing, so it cannot pass by chance.
        assertEquals(90000L, episode.getLongExtra("intent_video_progress", -1));

        AppHost.run(200); // lets the click debouncer re-enable clicks
        screen.trailerIb.performClick();
        Intent trailer = AppHost.awaitNextStarted(3000);
        assertEquals(PlayerActivityTV.class.getName(), trailer.getComponent().getClassName());
        // The trailer goes to the player under its own id, not the series'.
        assertEquals("t1", TvScreens.itemOf(trailer).id);
    }
}
