/*
 * Checks two things the app does with downloads without a tap. When the app goes to the
 * background, a running download is moved into the pending_downloads_list setting. At start, a
 * video whose downloaded_list entry is older than the lease has its file deleted. Both tests
 * prepare settings and files before starting a screen, then read the settings and files back.
 */
package jobs.mobile.library;

import static jobs.mobile.library.LibraryHelp.downloadFile;
import static jobs.mobile.library.LibraryHelp.media;
import static jobs.mobile.library.LibraryHelp.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.download.VideoDownloadManager;
import app.model.Item;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.downloads.DownloadsActivity;
import tv.galvetia.android.modules.mobile.splash.SplashActivity;

/** What the app does with downloads by itself: park the running one on background, drop expired ones at start. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLifecycleTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void runningDownloadIsParkedWhenTheAppGoesToTheBackground() throws Exception {
        // no session: the foreground check would resume and clear the parked list
        LibraryHelp.phoneStorage();
        // Two entries are parked beforehand; v1's old URL is expected to be replaced, not
        // duplicated.
        setting("pending_downloads_list", "[{\"item\":{\"id\":\"v1\"},\"videoUrl\":\"http://old/\"},"
                + "{\"item\":{\"id\":\"v2\"},\"videoUrl\":\"http://other/\"}]");
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DownloadsActivity.class));
        try (LibraryHelp.StallingHost host = new LibraryHelp.StallingHost(media("v1_en"), 300)) {
            Item item = new Item();
            item.id = "v1";
            // StallingHost stops after 300 bytes, so the download is still running when the
            // screens close.
            VideoDownloadManager.instance.startDownloadVideo(item, host.url(), false);
            assertTrue(AppHost.runUntil(() -> !VideoDownloadManager.instance.downloading, 5000));

            // Closing all screens is what sends the app to the background here.
            AppHost.closeAll();
            JsonArray pending = JsonParser.parseString(setting("pending_downloads_list")).getAsJsonArray();
            assertEquals("one entry per item, the running one last", 2, pending.size());
            JsonObject parked = pending.get(1).getAsJsonObject();
            assertEquals("v1", parked.getAsJsonObject("item").get("id").getAsString());
            assertEquals(host.url(), parked.get("videoUrl").getAsString());
            assertFalse(VideoDownloadManager.instance.active);
        }
    }

    @Test
    public void downloadsPastTheirLeaseAreRemovedAtStart() throws Exception {
        LibraryHelp.phoneStorage();
        // 24 × 3600 × 1000 gives 86,400,000 ms in a day.
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        // v4 gets a file but no list entry, to show that only listed downloads are subject to
        // expiry.
        for (String id : new String[]{"v1", "v2", "v4"}) {
            Files.write(downloadFile(id).toPath(), new byte[]{1});
        }
        // v1 was downloaded 31 days ago and v2 29 days ago, one on each side of a 30-day lease.
        setting("downloaded_list", "[{\"id\":\"v1\",\"downloaded_milis\":" + (now - 31 * day) + "},"
                + "{\"id\":\"v2\",\"downloaded_milis\":" + (now - 29 * day) + "}]");

        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertTrue("expired", AppHost.runUntil(() -> !downloadFile("v1").exists(), 5000));
        // After start the lease setting reads 30, so 31 days is past it and 29 is within it.
        assertEquals("30", setting("downloads_lease_time"));
        assertTrue("within the lease", downloadFile("v2").exists());
        assertTrue("not in the list", downloadFile("v4").exists());
    }
}
