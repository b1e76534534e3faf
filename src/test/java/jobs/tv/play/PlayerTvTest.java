/*
 * Tests the TV player and the error screen it opens. The first test goes from a video detail's
 * play button to the player, checks playback, switches the audio track through the options list,
 * and runs one heartbeat tick by hand so the position reaches the server's viewing list. The
 * second gives the player an item with no video URL, checks the error screen, and feeds that
 * screen's result back to the player with shadowOf(player).receiveResult. The third builds an
 * error intent directly to test the default title and the back key.
 */
package jobs.tv.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Item;
import app.player.beacon.BeaconTimerTask;
import app.player.beacon.PlayerBeaconTracker;
import launch.AppHost;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.tv.error.ErrorActivityTV;
import tv.galvetia.android.modules.tv.player.PlayerActivityTV;
import tv.galvetia.android.modules.tv.video.VideoActivityTV;
import tv.galvetia.android.telemuslim.R;

/** TV player (playback, audio tracks, heartbeat, error) and the error screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTvTest {

    /**
     * Runs once for the class; no test here reads the server's beacons.
     */
    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    /**
     * Runs before each test, so every screen is created in TV mode.
     */
    @Before
    public void tv() {
        AppHost.television();
    }

    /**
     * Runs after each test, so screens opened by one test are closed before the next.
     */
    @After
    public void close() {
        AppHost.closeAll();
    }

    /** The player opened from a video's play button plays it, offers its audio tracks and reports the position. */
    @Test
    public void playsSwitchesAudioAndReportsPosition() throws Exception {
        // The signed-in user gives the heartbeat and the viewing list a session to work with.
        AppHost.signInNewUser();
        VideoActivityTV detail = (VideoActivityTV) TvScreens.open(VideoActivityTV.class, "v1", "video");
        // The play button only becomes visible once the detail has loaded, so the test waits up to
        // 5 s before clicking it.
        assertTrue(AppHost.runUntil(() -> detail.videoIb.getVisibility() == View.VISIBLE, 5000));
        detail.videoIb.performClick();
        // The intent the play button started is taken and started for real so the player can be
        // inspected.
        PlayerActivityTV player = (PlayerActivityTV) AppHost.start(AppHost.awaitNextStarted(3000));
        // Playback may start after the player is created, so it is polled for up to 2 s.
        assertTrue("playing", AppHost.runUntil(() -> player.getPlayer().isPlaying(), 2000));
        assertEquals("Desert Stars", TvScreens.text(player.playerControlsProgramTitleTv));
        assertEquals(View.GONE, player.loaderPb.getVisibility());

        player.audioIb.performClick();
        assertEquals(View.VISIBLE, player.optionsLayout.getVisibility());
        assertEquals(player.getString(R.string.audio_title), TvScreens.text(player.optionsTv));
        List<String> tracks = new ArrayList<>();
        // Marks the selected track with "*", so ["English*", "French"] means exactly two tracks
        // with English current.
        for (Item track : player.optionsAdapter.items) {
            tracks.add(track.title + (track.selected ? "*" : ""));
        }
        assertEquals(java.util.Arrays.asList("English*", "French"), tracks);
        // List rows are bound after layout, so the test waits for "French" to be shown before
        // clicking it.
        assertTrue(AppHost.runUntil(() -> AppHost.texts(player.optionsRecyclerView).contains("French"), 1000));
        TvScreens.clickEntry(player.optionsRecyclerView, "French");
        assertEquals(View.GONE, player.optionsLayout.getVisibility());
        // Choosing French swaps the current item's URL to the French file, after which playback
        // must start again.
        assertTrue(player.currentItem.videoUrl.endsWith("media/v1_fr.mp4"));
        assertTrue(AppHost.runUntil(() -> player.getPlayer().isPlaying(), 2000));

        // the heartbeat is scheduled while a session is stored; one tick stores the position in the viewing list
        PlayerBeaconTracker tracker = player.getPresenter();
        assertNotNull(tracker.timer);
        // One tick is run directly, with id "v1" and type "item", instead of waiting for the
        // timer.
        new BeaconTimerTask(tracker, player.getPlayer(), "v1", "item").run();
        assertTrue(AppHost.runUntil(() -> viewing().size() == 1, 3000));
        // viewing() gives "id@position"; the pattern requires a positive position with no leading
        // zero, e.g. "v1@1234", so "v1@0" fails.
        assertTrue(viewing().get(0), viewing().get(0).matches("v1@[1-9][0-9]*"));
        assertTrue(MCNCApp.instance.sessionActive);
    }

    /** An unplayable item opens the error screen; its back button returns to and closes the player. */
    @Test
    public void playerErrorShowsErrorScreenAndBackClosesPlayer() throws Exception {
        // Only the id and title are set; the item carries no video URL.
        Item broken = new Item();
        broken.id = "v1";
        broken.title = "Desert Stars";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivityTV.class);
        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", broken);
        intent.putExtras(extras);
        PlayerActivityTV player = (PlayerActivityTV) AppHost.start(intent);

        // The player opens the error screen itself within 2 s, with no click needed.
        Intent errorIntent = AppHost.awaitNextStarted(2000);
        assertEquals(ErrorActivityTV.class.getName(), errorIntent.getComponent().getClassName());
        assertEquals(View.GONE, player.loaderPb.getVisibility());
        ErrorActivityTV error = (ErrorActivityTV) AppHost.start(errorIntent);
        assertEquals(error.getString(R.string.error_title), TvScreens.text(error.titleTv));
        assertEquals(error.getString(R.string.error_player_title), TvScreens.text(error.messageTv));

        // Pressing back must finish the error screen with RESULT_OK and intent_back_done set to
        // true.
        error.backBtn.performClick();
        assertTrue(error.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(error).getResultCode());
        Intent result = shadowOf(error).getResultIntent();
        assertTrue(result.getBooleanExtra("intent_back_done", false));
        // Delivers that result to the player as if returning from the error screen; the player
        // must then finish.
        shadowOf(player).receiveResult(errorIntent, Activity.RESULT_OK, result);
        assertTrue(player.isFinishing());
    }

    /** Without a title the error screen shows the default one; the back key answers like the button. */
    @Test
    public void errorScreenDefaultTitleAndBackKey() throws Exception {
        Intent intent = ErrorActivityTV.newIntent(RuntimeEnvironment.getApplication());
        // An empty title must fall back to the default error title.
        intent.putExtra("extra_error_title", "");
        intent.putExtra("extra_error_message", "Something went wrong");
        ErrorActivityTV error = (ErrorActivityTV) AppHost.start(intent);
        assertEquals(error.getString(R.string.error_title), TvScreens.text(error.titleTv));
        assertEquals("Something went wrong", TvScreens.text(error.messageTv));
        // Either check is accepted, as long as the back button holds focus when the screen opens.
        assertTrue(error.backBtn.hasFocus() || error.backBtn.isFocused());
        assertFalse(error.isFinishing());

        error.onBackPressed();
        assertTrue(error.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(error).getResultCode());
        assertTrue(shadowOf(error).getResultIntent().getBooleanExtra("intent_back_done", false));
    }

    /**
     * Any failure of listIds(true) becomes an AssertionError, so a failed request fails the test
     * at once.
     */
    private static List<String> viewing() {
        try {
            return TvScreens.listIds(true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
