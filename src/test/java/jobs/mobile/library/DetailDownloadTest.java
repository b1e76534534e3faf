package jobs.mobile.library;

import static jobs.mobile.library.LibraryHelp.confirm;
import static jobs.mobile.library.LibraryHelp.decrypt;
import static jobs.mobile.library.LibraryHelp.dialogTexts;
import static jobs.mobile.library.LibraryHelp.downloadFile;
import static jobs.mobile.library.LibraryHelp.media;
import static jobs.mobile.library.LibraryHelp.setting;
import static jobs.mobile.library.LibraryHelp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import app.download.VideoDownloadManager;
import app.model.Item;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

/** Downloads started, paused, resumed and reported on the detail screen and the engine. */
@RunWith(RobolectricTestRunner.class)
public class DetailDownloadTest {

    @BeforeClass
    public static void api() throws Exception {
        // Started once for the class; the tests rely on it for sign-in and for the media bytes.
        AppHost.startApi();
    }

    @After
    public void close() {
        // Closes everything AppHost started, so each test opens its screens afresh.
        AppHost.closeAll();
    }

    @Test
    public void downloadFromDetailWritesTheVideoEncrypted() throws Exception {
        LibraryHelp.subscriber();
        LibraryHelp.phoneStorage();
        // openDetail waits until currentItem.cdnCode is set, so the item handed to the download
        // has its details loaded.
        DetailActivity detail = LibraryHelp.openDetail("v1");

        // The first tap only asks for confirmation; the download starts once confirm presses the
        // positive button.
        detail.downloadIb.performClick();
        assertTrue(dialogTexts(), dialogTexts().contains(text(R.string.downloads_process_message_title)));
        confirm();
        assertTrue(AppHost.runUntil(() -> dialogTexts().contains(text(R.string.downloads_success_message_title)), 5000));

        // The reference bytes come straight from the API and are compared with the file after
        // decryption.
        byte[] video = media("v1_en");
        byte[] written = Files.readAllBytes(downloadFile("v1").toPath());
        // The raw file must differ from the source, yet reading it through AesFlushingCipher with
        // StreamToFileAction.SECRET_KEY must give back every byte.
        assertFalse("stored encrypted", Arrays.equals(video, written));
        assertArrayEquals(video, decrypt(downloadFile("v1")));
        // The finished download is recorded as a JSON entry with id v1 in the downloaded_list
        // setting.
        assertTrue(setting("downloaded_list"), setting("downloaded_list").contains("\"id\":\"v1\""));
        assertEquals(View.VISIBLE, detail.downloadIb.getVisibility());
        assertFalse(VideoDownloadManager.instance.active);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted must carry the success text.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(text(R.string.downloads_noti_success_message_title),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pauseAndResumeOnDetailContinueWithRange() throws Exception {
        LibraryHelp.subscriber();
        LibraryHelp.phoneStorage();
        DetailActivity detail = LibraryHelp.openDetail("v1");
        byte[] video = media("v1_en");
        // The host sends the first 300 bytes and then holds the connection, which leaves the
        // download stuck part-way.
        try (LibraryHelp.StallingHost host = new LibraryHelp.StallingHost(video, 300)) {
            VideoDownloadManager.instance.startDownloadVideo(detail.currentItem, host.url(), false);
            // Waits until the progress bar has moved past zero and the manager's downloading flag
            // is cleared, so there is a running download to pause.
            assertTrue("progress shown", AppHost.runUntil(() -> detail.downloadCpb.getProgress() > 0
                    && !VideoDownloadManager.instance.downloading, 5000));
            assertEquals(View.VISIBLE, detail.downloadProgressLayout.getVisibility());

            detail.downloadProgressLayout.performClick();
            // The pause is recognised when the action icon becomes ico_download_play and the
            // manager's paused flag reads false.
            assertTrue("paused", AppHost.runUntil(() -> !VideoDownloadManager.instance.paused
                    && shadowOf(detail.downloadActionIv.getDrawable()).getCreatedFromResId() == R.drawable.ico_download_play, 5000));
            // Only the 300 bytes the host sent before stalling are on disk.
            assertEquals(300, downloadFile("v1").length());

            // A second tap on the same layout resumes the download.
            detail.downloadProgressLayout.performClick();
            assertTrue(AppHost.runUntil(() -> dialogTexts().contains(text(R.string.downloads_success_message_title)), 5000));
            // The first request carried no Range header, and the resume asked for bytes=300-,
            // which matches the 300 bytes already stored, so the file is continued and not
            // restarted.
            assertEquals(Arrays.asList(null, "bytes=300-"), host.ranges());
            // The two halves must decrypt together to the whole video, which holds only if the
            // second half is written on from the first.
            assertArrayEquals(video, decrypt(downloadFile("v1")));
        }
    }

    @Test
    public void failedRequestsAreRetriedThreeTimesThenReported() throws Exception {
        LibraryHelp.subscriber();
        LibraryHelp.phoneStorage();
        DetailActivity detail = LibraryHelp.openDetail("v1");

        VideoDownloadManager.instance.startDownloadVideo(detail.currentItem,
                System.getProperty(app.network.ApiClient.BASE_URL_PROPERTY) + "media/nothing_en.mp4", false);
        assertTrue(AppHost.runUntil(() -> dialogTexts().contains(text(R.string.downloads_generic_error_title)), 5000));
        String retry = text(R.string.downloads_generic_error_retry_title);
        // Retry toasts count attempts as n/3; the first and third must appear, a fourth must not,
        // and then the generic error dialog shows.
        assertTrue(ShadowToast.showedToast(retry + " 1/3") && ShadowToast.showedToast(retry + " 3/3"));
        assertFalse(ShadowToast.showedToast(retry + " 4/3"));
        assertFalse(VideoDownloadManager.instance.active);
        assertEquals(View.VISIBLE, detail.downloadIb.getVisibility());
    }

    @Test
    public void downloadChecksRunInOrder() throws Exception {
        // Downloads are switched on, but there is no session, no mounted storage and no granted
        // permission, so each check in turn can be made to fail.
        LibraryHelp.setting("downloads_active", "true");
        DetailActivity detail = LibraryHelp.openDetail("v3");

        detail.downloadIb.performClick();
        assertTrue("no session", dialogTexts().contains(text(R.string.downloads_not_registered_message_title)));
        LibraryHelp.subscriber();
        // after the start's own location look-up has stored this machine's country
        assertTrue(AppHost.runUntil(() -> !setting("location_country").isEmpty(), 5000));
        // v3 is expected to be barred in the US, so the territory check fails next.
        LibraryHelp.setting("location_country", "US");
        AppHost.run(300);
        detail.downloadIb.performClick();
        assertTrue("banned here", dialogTexts().contains(text(R.string.detail_territory_banned_alert_message_title)));
        // With an allowed country, the next failure is the unmounted external storage.
        LibraryHelp.setting("location_country", "FR");
        AppHost.run(300);
        detail.downloadIb.performClick();
        assertTrue("no sd card", dialogTexts().contains(text(R.string.downloads_sdcard_error_title)));

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost.run(300);
        detail.downloadIb.performClick();
        // Mounted storage moves on to the permission check, which asks with request code 300.
        assertEquals(300, shadowOf(detail).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        detail.onRequestPermissionsResult(300, storage,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue("denied", dialogTexts().contains(text(R.string.downloads_denied_permission_title)));

        // phoneStorage grants the permissions; a v3 file plus a matching downloaded_list entry
        // make the video count as already downloaded.
        LibraryHelp.phoneStorage();
        Files.write(downloadFile("v3").toPath(), new byte[]{1, 2, 3});
        LibraryHelp.setting("downloaded_list", "[{\"id\":\"v3\"}]");
        AppHost.run(300);
        detail.downloadIb.performClick();
        assertTrue("already there", dialogTexts().contains(text(R.string.downloads_coincident_downloaded_title)));

        // With the list emptied, the file is untracked, and StatFs now reports 100 blocks with
        // none free.
        LibraryHelp.setting("downloaded_list", "");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        AppHost.run(300);
        detail.downloadIb.performClick();
        // The tap deletes the leftover file before the confirm dialog; after confirming, the zero
        // free space ends in the no-space dialog.
        assertFalse("an untracked file is pruned", downloadFile("v3").exists());
        confirm();
        assertTrue("no space", AppHost.runUntil(() -> dialogTexts().contains(text(R.string.downloads_error_space_title)), 5000));

        // Another item is set downloading from a stalled host, so the manager is busy when v3 is
        // tapped.
        try (LibraryHelp.StallingHost host = new LibraryHelp.StallingHost(media("v1_en"), 300)) {
            Item other = new Item();
            other.id = "v1";
            VideoDownloadManager.instance.startDownloadVideo(other, host.url(), false);
            AppHost.run(300);
            detail.downloadIb.performClick();
            assertTrue("one at a time", dialogTexts().contains(text(R.string.downloads_downloading_title)));
            // Pausing and resetting leave the shared manager idle before the host closes.
            VideoDownloadManager.instance.changeState(app.model.DownloadState.PAUSE);
            VideoDownloadManager.instance.reset();
        }
    }
}
