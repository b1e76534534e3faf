/*
 * Handles the result of a token request: with a token it asks the API for the download info of
 * contentId, and if the returned Item has a usable URL and fits in free external storage, it
 * starts the download through the shared VideoDownloadManager. Each screen update is passed to
 * presenter.whenReady, and its callback casts the object it receives to DetailActivity.
 * isSecondary decides which activity item is downloaded, whether the manager gets a pendingPath,
 * and which download controls change. Every failure on the way ends in showDownloadError, except a
 * lack of space, which shows an alert dialog.
 */
package app.detail;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.webkit.URLUtil;

import java.io.File;

import app.api.ContentApi;
import app.api.VideoInfoCallback;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.download.VideoDownloadManager;
import app.model.Item;
import app.network.ApiClient;
import app.ui.fragment.ViewReadyFragment;
import app.util.AppUtils;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

// Handler for download start
public class DownloadStarter implements TokenCallback {
    /**
     * Fragment whose whenReady supplies the DetailActivity for every UI change made here.
     */
    public final DetailFragment presenter;
    public final Context context;
    public final String contentId;
    /**
     * True downloads activity.pendingItem and refreshes the download buttons; false downloads
     * activity.currentItem and swaps the download button for the progress layout.
     */
    public final boolean isSecondary;

    @Override
    public void onResult(boolean success, String token, String tokenError) {
        // A failed token sends no request and goes straight to showDownloadError.
        if (success) {
            ContentApi api = new ContentApi(context);
            // Only a successful result that is an Item goes on to the download; a non-Item success
            // and a failed request both end in showDownloadError.
            ObjectCallback callback = new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object object, String error) {
                    if (success) {
                        if (object instanceof Item) {
                            final Item item = (Item) object;
                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object object1) {
                                    DetailActivity activity = (DetailActivity) object1;

                                    // The loader is hidden before the URL check, so it disappears
                                    // on the download path and on every error path below.
                                    activity.loaderPb.setVisibility(View.GONE);
                                    // A null or malformed videoUrl leaves nothing to fetch and
                                    // goes to showDownloadError.
                                    if (item.videoUrl != null && URLUtil.isValidUrl(item.videoUrl)) {
                                        // Size in MB. It stays 0 unless unit reads "bytes" in any
                                        // letter case, and a size of 0 passes the check below
                                        // whenever at least 1 MB is free.
                                        long size = 0;
                                        if (item.unit != null && item.unit.toLowerCase().equals("bytes")) {
                                            // Integer division truncates: 157286400 bytes gives
                                            // 150 MB, and anything under 1048576 bytes gives 0.
                                            size = item.size / (1024 * 1024);
                                        }

                                        // free space on external storage in MB
                                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                                        StatFs statFs = new StatFs(externalStorageDirectory.getAbsolutePath());
                                        // The long cast before multiplying keeps the product out
                                        // of int range: 2,000,000 blocks of 4096 bytes is
                                        // 8,192,000,000 bytes, which gives 7812 MB.
                                        long freeSpace = (long) statFs.getAvailableBlocks() * statFs.getBlockSize() / 1024 / 1024;
                                        // The comparison is strict, so a 150 MB file with exactly
                                        // 150 MB free is refused.
                                        boolean isSufficientSpace = size < freeSpace;

                                        if (isSufficientSpace) {
                                            // The fetched item only supplies the URL; the item
                                            // handed to the manager comes from the activity.
                                            Item contentItem = isSecondary ? activity.pendingItem : activity.currentItem;
                                            VideoDownloadManager.instance.startDownloadVideo(contentItem, item.videoUrl, isSecondary);

                                            // pending is set to currentItem in both branches,
                                            // after startDownloadVideo has been called.
                                            VideoDownloadManager manager = VideoDownloadManager.instance;
                                            manager.pending = activity.currentItem;

                                            if (isSecondary) {
                                                // Only the secondary path records selectedDownloadId
                                                // as the manager's pendingPath.
                                                manager.pendingPath = activity.selectedDownloadId;

                                                activity.updateDownloadButtons(true,  0);
                                            }
                                            else {
                                                activity.downloadIb.setVisibility(View.GONE);
                                                activity.downloadProgressLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        else {
                                            // Not enough space: an error alert whose action does
                                            // nothing, and no download is started.
                                            activity.showAlertDialog(activity.getString(R.string.error_title), activity.getString(R.string.downloads_error_space_title), activity.getString(R.string.error_close_title), false, new DetailNoOpAction(activity));
                                        }
                                    }
                                    else {
                                        activity.showDownloadError();
                                    }
                                }
                            });
                        }
                        else {
                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object object1) {
                                    DetailActivity activity = (DetailActivity) object1;
                                    activity.showDownloadError();
                                }
                            });
                        }
                    }
                    else {
                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object object) {
                                DetailActivity activity = (DetailActivity) object;
                                activity.showDownloadError();
                            }
                        });
                    }
                }
            };
            // The request sends the selected language, "smarttv" on a TV device or "mobile"
            // otherwise, an empty fourth argument and the platform info; VideoInfoCallback passes
            // the outcome on to the callback above.
            String language = AppUtils.getSelectedLanguage();
            String platform = AppUtils.isTvDevice(api.context) ? "smarttv" : "mobile";
            ApiClient.getService(api.context).getDownloadInfo(token, contentId, platform, "", language, AppUtils.getPlatformInfo()).enqueue(new VideoInfoCallback(api, callback));
        }
        else {
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object object) {
                    DetailActivity activity = (DetailActivity) object;
                    activity.showDownloadError();
                }
            });
        }
    }

    public DownloadStarter(DetailFragment presenter, Context context, String contentId, boolean isSecondary) {
        this.presenter = presenter;
        this.context = context;
        this.contentId = contentId;
        this.isSecondary = isSecondary;
    }
}
