/*
 * Robolectric tests for the phone video player, run against one stub API server per class. open
 * builds an intent that carries an item and a start position, and starts VideoPlayerActivity
 * through AppHost. One test waits for playback and the video beacon. It then runs the
 * viewing-progress heartbeat task once by hand, reads the server's viewing list back, toggles the
 * controls by touch, and checks that closing the screen clears the heartbeat timer. The other test
 * opens an item without a video URL and expects an error dialog whose button finishes the player.
 */
package jobs.mobile.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.exoplayer2.Player;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.model.Item;
import app.player.video.BeaconAnalytics;
import app.player.video.BeaconTimerTask;
import app.util.SessionUtils;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.video_player.VideoPlayerActivity;
import tv.galvetia.android.telemuslim.R;

/** The phone player: playback, video beacon, viewing-progress heartbeat, controls, error dialog. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * Supplies the media base URL and the beacon log that videoBeacon searches.
     */
    private static StubApiServer api;

    @BeforeClass
    public static void api() throws Exception {
        api = AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void playsAndReportsViewingProgress() throws Exception {
        AppHost.signInNewUser();
        // Starts at 5000 ms, the lower bound that the saved position is checked against below.
        VideoPlayerActivity player = open(item(api.baseUrl() + "media/v1_en.mp4"), 5000);
        assertTrue("playing", AppHost.runUntil(() -> player.player.getPlaybackState() == Player.STATE_READY, 5000));
        // The beacon is found by type "1" and by a url field that names the player screen.
        assertTrue("video beacon", AppHost.runUntil(() -> videoBeacon() != null, 3000));
        assertTrue(videoBeacon().get("custom"), videoBeacon().get("custom").contains("v1"));

        BeaconAnalytics analytics = player.createPresenter();
        // The timer is non-null while the screen is in front; closeAll below must clear it.
        assertNotNull("heartbeat scheduled while in front", analytics.timer);
        // The scheduled task fires every 30 s; the same task is run here at once.
        new BeaconTimerTask(analytics, player.player, "v1", "item").run();
        assertTrue("viewing list updated", AppHost.runUntil(() -> viewing().size() > 0, 5000));
        JsonObject entry = viewing().get(0).getAsJsonObject();
        assertEquals("v1", entry.getAsJsonObject("item").get("id").getAsString());
        // The stored position in socket1 must be at least the 5000 ms start.
        assertTrue(entry.get("socket1").getAsString(), Long.parseLong(entry.get("socket1").getAsString()) >= 5000);
        assertTrue(MCNCApp.instance.sessionActive);

        View main = player.findViewById(R.id.main_layout);
        long now = SystemClock.uptimeMillis();
        // Two identical touches: the first hides the controls and the second shows them again.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("touch hides the controls", View.INVISIBLE, player.controlsLayout.getVisibility());
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("touch shows them again", View.VISIBLE, player.controlsLayout.getVisibility());

        AppHost.closeAll();
        assertNull("no heartbeat once the screen is left", analytics.timer);
    }

    @Test
    public void itemWithoutVideoShowsErrorThatClosesPlayer() throws Exception {
        // A null video URL with progress 0 triggers the error dialog.
        VideoPlayerActivity player = open(item(null), 0);
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null, 3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message_content_tv);
        assertEquals(player.getString(R.string.error_player_title), message.getText().toString());
        dialog.findViewById(R.id.action_alert_btn).performClick();
        assertTrue(player.isFinishing());
    }

    private static Item item(String videoUrl) {
        Item item = new Item();
        item.id = "v1";
        item.videoUrl = videoUrl;
        return item;
    }

    private static VideoPlayerActivity open(Item item, long progress) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        // Stored as a long, because a long is read back by getLongExtra.
        intent.putExtra("intent_video_progress", progress);
        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", item);
        intent.putExtras(extras);
        return (VideoPlayerActivity) AppHost.start(intent);
    }

    private static Map<String, String> videoBeacon() {
        for (Map<String, String> beacon : api.beacons()) {
            // Returns the first match, or null while none has arrived; runUntil polls it.
            if ("1".equals(beacon.get("type")) && String.valueOf(beacon.get("url")).contains("VideoPlayerActivity")) {
                return beacon;
            }
        }
        return null;
    }

    /**
     * Turns checked exceptions into AssertionError, so the runUntil condition above can call it as
     * a plain expression.
     */
    private static JsonArray viewing() {
        try {
            return viewingList();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonArray viewingList() throws Exception {
        String token = AppHost.appToken();
        String session = SessionUtils.getPreferenceOrDefault(RuntimeEnvironment.getApplication(), "session_token", "");
        // Asks for listType=viewing, the list that the heartbeat updates.
        return AppHost.post("user/getList", "token=" + token + "&sessionToken=" + session + "&listType=viewing").getAsJsonArray("result");
    }
}
