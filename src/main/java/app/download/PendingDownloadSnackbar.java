package app.download;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

import app.model.ChapterItem;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

/**
 * Resumes a download parked in pending_downloads_list and tells the screen in front with a
 * snackbar. Posted on the main looper by ForegroundLoginCallback.
 */
public class PendingDownloadSnackbar implements Runnable {

    public final VideoDownloadManager manager;
    public final ChapterItem chapter;

    public PendingDownloadSnackbar(VideoDownloadManager manager, ChapterItem chapter) {
        this.manager = manager;
        this.chapter = chapter;
    }

    @Override
    public void run() {
        // A download started meanwhile keeps running; the parked one is dropped.
        if (manager.active || chapter.item == null) {
            return;
        }
        manager.startDownloadVideo(chapter.item, chapter.videoUrl, chapter.isChapter);

        Activity activity = MCNCApp.instance.currentActivity;
        if (activity != null && activity.findViewById(android.R.id.content) != null) {
            String title = chapter.item.title == null ? "" : chapter.item.title;
            manager.snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                    activity.getString(R.string.downloads_process_title) + ": " + title, Snackbar.LENGTH_LONG);
            manager.snackbar.show();
        }
    }
}
