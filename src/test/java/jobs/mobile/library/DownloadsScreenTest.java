/*
 * Exercises the downloads list screen. It covers which videos are listed from the downloaded_list
 * setting and the files on disk, what a row tap opens, removal after confirmation, and pausing and
 * resuming a running download from its row. Two tests play a file, to show that only a file
 * written through the download cipher plays. Helpers open the screen, find a row by position or by
 * id after forcing a phone-sized layout, and build items.
 */
package jobs.mobile.library;

import static jobs.mobile.library.LibraryHelp.confirm;
import static jobs.mobile.library.LibraryHelp.decrypt;
import static jobs.mobile.library.LibraryHelp.dialogTexts;
import static jobs.mobile.library.LibraryHelp.downloadFile;
import static jobs.mobile.library.LibraryHelp.media;
import static jobs.mobile.library.LibraryHelp.text;
import static jobs.mobile.library.LibraryHelp.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.Player;

import app.download.VideoDownloadManager;
import app.model.Item;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.downloads.DownloadsActivity;
import tv.galvetia.android.modules.mobile.video_player.VideoPlayerActivity;
import tv.galvetia.android.telemuslim.R;

/** The downloads screen: list, play, remove, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    private static DownloadsActivity open() throws Exception {
        // Starts the screen through AppHost; callers then run the app for a while so the list can
        // fill.
        return (DownloadsActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DownloadsActivity.class));
    }

    private static View row(DownloadsActivity screen, int position) {
        // LibraryHelp.row measures and lays out the recycler at 720 by 1280, so the view holder
        // exists before it is looked up.
        return LibraryHelp.row(screen.recyclerView, position);
    }

    private static View row(DownloadsActivity screen, String id) {
        // Looks the id up in the screen's own downloads list and uses its index as the adapter
        // position; the test fails when the id is absent.
        for (int i = 0; i < screen.downloads.size(); i++) {
            if (screen.downloads.get(i).id.equals(id)) {
                return row(screen, i);
            }
        }
        throw new AssertionError(id + " not listed");
    }

    private static Item video(String id, String title) {
        Item item = new Item();
        item.id = id;
        item.title = title;
        // Only v3 gets an excluded territory, US; every other id has empty territory fields.
        item.territoriesExcluded = id.equals("v3") ? "US" : "";
        item.territoriesIncluded = "";
        return item;
    }

    @Test
    public void finishedDownloadsAreListedPlayedAndRemoved() throws Exception {
        LibraryHelp.subscriber();
        LibraryHelp.phoneStorage();
        // A fixed download time, so the availability date in the title can be worked out here.
        long downloaded = 1_700_000_000_000L;
        // Only v1 and v3 have both a file and an entry; v4 and v11 are files with no entry, and v2
        // is an entry with no file.
        Files.write(downloadFile("v1").toPath(), new byte[]{1});
        Files.write(downloadFile("v3").toPath(), new byte[]{1});
        Files.write(downloadFile("v4").toPath(), new byte[]{1});
        Files.write(downloadFile("v11").toPath(), new byte[]{1});
        LibraryHelp.setting("downloaded_list", "[{\"id\":\"v1\",\"title\":\"Desert Stars\",\"isDownloaded\":true,"
                + "\"downloaded_milis\":" + downloaded + ",\"territoriesExcluded\":\"\",\"territoriesIncluded\":\"\"},"
                + "{\"id\":\"v3\",\"title\":\"Banned\",\"isDownloaded\":true,\"downloaded_milis\":" + downloaded
                + ",\"territoriesExcluded\":\"US\",\"territoriesIncluded\":\"\"},{\"id\":\"v2\",\"title\":\"No file\"}]");
        DownloadsActivity screen = open();
        AppHost.run(300);

        assertEquals("a file without an entry and an entry without a file are left out", 2, screen.adapter.getItemCount());
        // The title shows the download time plus 30 days, the lease set by subscriber(), formatted
        // dd/MM/yyyy.
        Calendar until = Calendar.getInstance();
        until.setTimeInMillis(downloaded);
        until.add(Calendar.DAY_OF_MONTH, 30);
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(until.getTime());
        assertEquals("(" + text(R.string.downloads_available_title) + " " + date + ") Desert Stars", title(row(screen, "v1")));

        // Waits for the app's own look-up to fill location_country before setting US, so the
        // look-up cannot overwrite it afterwards.
        assertTrue(AppHost.runUntil(() -> !LibraryHelp.setting("location_country").isEmpty(), 5000));
        LibraryHelp.setting("location_country", "US");
        // v3 is barred in the US, so its row shows the alert and starts nothing.
        row(screen, "v3").performClick();
        assertTrue(dialogTexts().contains(text(R.string.detail_territory_banned_alert_message_title)));
        assertNull(AppHost.nextStarted());

        // An allowed row opens the player with the item, its videoPath set to the file's absolute
        // path, and progress 0.
        row(screen, "v1").performClick();
        Intent player = AppHost.nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v1", ((Item) player.getSerializableExtra("intent_extra_item")).id);
        assertEquals(downloadFile("v1").getAbsolutePath(), ((Item) player.getSerializableExtra("intent_extra_item")).videoPath);
        assertEquals(0L, player.getLongExtra("intent_video_progress", -1));

        // Remove asks first; confirming deletes the file and drops the row.
        row(screen, "v1").findViewById(R.id.download_remove_ib).performClick();
        assertTrue(dialogTexts().contains(text(R.string.downloads_remove_message_title)));
        confirm();
        AppHost.run(300);
        assertFalse(downloadFile("v1").exists());
        assertEquals(1, screen.adapter.getItemCount());
        // Removing the last row leaves the empty message.
        row(screen, 0).findViewById(R.id.download_remove_ib).performClick();
        confirm();
        AppHost.run(300);
        assertTrue(dialogTexts().contains(text(R.string.downloads_empty_message_title)));
    }

    /** A video that the app downloaded plays from its row, read back through the download's cipher. */
    @Test
    public void downloadedVideoPlaysFromItsRow() throws Exception {
        LibraryHelp.subscriber();
        LibraryHelp.phoneStorage();
        // Downloads v1 through the detail screen, so the file is written encrypted the way the app
        // writes it.
        LibraryHelp.openDetail("v1").downloadIb.performClick();
        confirm();
        assertTrue(AppHost.runUntil(() -> dialogTexts().contains(text(R.string.downloads_success_message_title)), 5000));

        VideoPlayerActivity player = playFromRow("v1");
        // Reaching STATE_READY within 3 seconds, with no player error dialog, shows the encrypted
        // file was read back for playback.
        assertTrue("ready", AppHost.runUntil(() -> player.player.getPlaybackState() == Player.STATE_READY, 3000));
        assertFalse(dialogTexts().contains(text(R.string.error_player_title)));
    }

    @Test
    public void fileNotWrittenThroughTheCipherShowsThePlayerError() throws Exception {
        LibraryHelp.subscriber();
        LibraryHelp.phoneStorage();
        // The plain media bytes are written directly with a listed entry, so the file exists but
        // never went through the cipher.
        Files.write(downloadFile("v1").toPath(), media("v1_en"));
        LibraryHelp.setting("downloaded_list", "[{\"id\":\"v1\",\"title\":\"Desert Stars\",\"isDownloaded\":true,"
                + "\"downloaded_milis\":" + System.currentTimeMillis() + ",\"territoriesExcluded\":\"\",\"territoriesIncluded\":\"\"}]");

        VideoPlayerActivity player = playFromRow("v1");
        // Playback is expected to fail: the error dialog shows and the player stays idle.
        assertTrue(AppHost.runUntil(() -> dialogTexts().contains(text(R.string.error_player_title)), 3000));
        assertEquals(Player.STATE_IDLE, player.player.getPlaybackState());
    }

    /** Opens the downloads screen, taps the video's row and starts the player it opens. */
    private static VideoPlayerActivity playFromRow(String id) throws Exception {
        DownloadsActivity screen = open();
        AppHost.run(300);
        row(screen, id).performClick();
        // nextStarted returns the intent the row tap fired, which AppHost then starts as a real
        // screen.
        return (VideoPlayerActivity) AppHost.start(AppHost.nextStarted());
    }

    @Test
    public void runningDownloadIsPausedAndResumedFromTheList() throws Exception {
        LibraryHelp.subscriber();
        LibraryHelp.phoneStorage();
        byte[] video = media("v1_en");
        try (LibraryHelp.StallingHost host = new LibraryHelp.StallingHost(video, 400)) {
            VideoDownloadManager.instance.startDownloadVideo(video("v1", "Desert Stars"), host.url(), false);
            // The result is not asserted; the row checks below fail if the download never got
            // going.
            AppHost.runUntil(() -> !VideoDownloadManager.instance.downloading, 5000);
            DownloadsActivity screen = open();
            AppHost.run(300);
            View active = row(screen, 0);
            // While the download runs, the row shows its progress layout and hides its remove
            // button.
            assertEquals(View.VISIBLE, active.findViewById(R.id.download_progress_layout).getVisibility());
            assertEquals("paused downloads only can be removed", View.GONE, active.findViewById(R.id.download_remove_ib).getVisibility());

            // The action button pauses; the wait also requires the remove button back, since only
            // paused downloads can be removed.
            active.findViewById(R.id.download_action_btn).performClick();
            assertTrue("paused", AppHost.runUntil(() -> !VideoDownloadManager.instance.paused
                    && screen.adapter.getItemCount() == 1 && row(screen, 0).findViewById(R.id.download_remove_ib).getVisibility() == View.VISIBLE, 5000));
            ImageButton action = row(screen, 0).findViewById(R.id.download_action_btn);
            assertEquals(R.drawable.ico_download_play, shadowOf(action.getDrawable()).getCreatedFromResId());

            // Tapping again resumes; the download counts as finished once the row's title gains
            // the availability prefix.
            action.performClick();
            assertTrue("finished", AppHost.runUntil(() -> screen.adapter.getItemCount() == 1
                    && title(row(screen, 0)).startsWith("(" + text(R.string.downloads_available_title)), 5000));
            // The resume asked for bytes=400-, right after the stored part, and the joined file
            // decrypts to the whole video.
            assertEquals(Arrays.asList(null, "bytes=400-"), host.ranges());
            assertArrayEquals(video, decrypt(downloadFile("v1")));
        }
    }
}
