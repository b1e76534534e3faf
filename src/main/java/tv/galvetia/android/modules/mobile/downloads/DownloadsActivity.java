/*
 * Shows downloaded videos, plus the one still downloading, in a two-column grid, and turns row
 * actions into calls on the shared VideoDownloadManager. Each resume clears the grid, reloads it
 * and registers the activity as a download listener, and each pause unregisters it. loadDownloads
 * matches files on disk against the stored JSON list of items, adds the active download with its
 * progress when it is not among them, and hands the result to the presenter through whenReady.
 * Manager callbacks run on the main thread and either update the first row in place or trigger a
 * full reload.
 */
package tv.galvetia.android.modules.mobile.downloads;

import java.util.Collection;
import com.google.common.collect.Collections2;
import common.helper.view.actionbar.LogMessageBuilder;
import com.google.gson.Gson;
import com.google.android.gms.cast.framework.CastButtonFactory;
import androidx.appcompat.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.list.CatalogListAdapter;
import app.download.DownloadInfo;
import app.download.VideoDownloadManager;
import app.navigation.Navigator;
import app.ui.fragment.BaseActivity;
import app.util.AppUtils;
import app.util.SessionUtils;
import app.model.DownloadState;
import app.model.Item;
import app.downloads.DownloadsClickListener;
import app.downloads.DownloadsFragment;
import app.downloads.DownloadsGridSpacing;
import app.downloads.DownloadsListTypeToken;
import app.downloads.DownloadsLoadCallback;
import app.downloads.DownloadsNamePredicate;

import butterknife.BindView;

import androidx.appcompat.app.AlertDialog;


import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(DownloadsFragment.class)
public class DownloadsActivity extends BaseActivity<DownloadsFragment>
    implements CatalogListAdapter.CatalogRowListener, VideoDownloadManager.DownloadListener {

  @BindView(R.id.toolbar)
  public Toolbar         toolbar;
  @BindView(R.id.toolbar_title_tv)
  public TextView        toolbarTitle;
  @BindView(R.id.recycler_view)
  public RecyclerView    recyclerView;
  @BindView(R.id.loader_pb)
  public ProgressBar     loaderPb;
  @BindView(R.id.chromecast_btn)
  public MediaRouteButton mediaRouteBtn;

  /**
   * Becomes the adapter's item list on resume and in onFinished, so clearing it empties the grid
   * before the reload.
   */
  public List<Item>          downloads = new ArrayList<>();
  public CatalogListAdapter  adapter;

  public static Intent createIntent(final Context context) {
    return new Intent(context, DownloadsActivity.class);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_downloads;
  }

  @Override
  public void initViews() {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) LogMessageBuilder.configureActionBar(actionBar, true, true, false);
    toolbar.setNavigationIcon(R.drawable.ico_back);

    toolbarTitle.setText(getString(R.string.drawer_download_title).toUpperCase());

    ImageButton ivSearch = toolbar.findViewById(R.id.search_ib);
    ivSearch.setOnClickListener(new DownloadsClickListener(this));

    mediaRouteBtn.setVisibility(View.VISIBLE);
    CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteBtn);

    // System density turns the dp margins into pixels for the layout params below, while the item
    // width divides by the app's own display density.
    float density = Resources.getSystem().getDisplayMetrics().density;

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int screenWidth = displayMetrics.widthPixels;
    int sideMargin = isTablet() ? 160 : 30;
    int betweenMargin = isTablet() ? 80 : 50;
    // Item width in dp is the screen width in dp, minus both side margins and the gap, split over
    // two columns. On a phone 1080 px wide at density 3, that is (360 - 60 - 50) / 2 = 125.
    int itemWidth = (int) ((screenWidth / displayMetrics.density - (sideMargin * 2) - betweenMargin) / 2);
    // Keeps a 150:218 width-to-height ratio, so a width of 125 gives 125 * 218 / 150 = 181 after
    // integer division.
    int thumbnailHeight = itemWidth * 218 / 150;

    // The adapter starts empty; onResume gives it the downloads list and loadDownloads fills the
    // rows.
    adapter = new CatalogListAdapter(this, new ArrayList<>(), this);
    adapter.downloadsEnabled = true;
    adapter.thumbnailHeight = thumbnailHeight;

    GridLayoutManager glayout = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(glayout);
    recyclerView.setHasFixedSize(false);
    recyclerView.setAdapter(adapter);

    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
    // Margins are given in pixels, so 30 dp at density 3 becomes 90 px on each side.
    params.setMargins((int) (sideMargin * density), 0, (int) (sideMargin * density), 0);
    recyclerView.setLayoutParams(params);
    recyclerView.addItemDecoration(new DownloadsGridSpacing(this, itemWidth, density));
  }

  @Override
  public void onItemSelected(Item item) { }

  @Override
  public void onDownloadRemove(Item item) {
    AlertDialog.Builder builder;
    // While the manager is active and the item sits at position 0, it is treated as the running
    // download, and confirming also resets the manager after deleting. In every other case
    // confirming only calls deleteDownload. Both paths then reload the list.
    if (VideoDownloadManager.instance.active && item.position == 0) {
      builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.drawer_download_title);
      builder.setMessage(R.string.downloads_stop_downloading_message_title);
      DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          VideoDownloadManager.instance.deleteDownload(item.id);
          VideoDownloadManager.instance.reset();
          loadDownloads();
        }
      };
      builder.setPositiveButton(R.string.downloads_confirm_title, buttonListener);
    } else {
      builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.drawer_download_title);
      builder.setMessage(R.string.downloads_remove_message_title);
      DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          VideoDownloadManager.instance.deleteDownload(item.id);
          loadDownloads();
        }
      };
      builder.setPositiveButton(R.string.downloads_confirm_title, buttonListener);
    }
    // A null listener makes Cancel just dismiss the dialog.
    builder.setNegativeButton(R.string.account_logout_alert_cancel_title, null);
    builder.show();
  }

  @Override
  public void onDownloadToggle(Item item) {
    // Nothing happens for items without a type or while the manager reports downloading. Otherwise
    // a paused item is resumed and any other type is paused.
    if (item.type == null) return;
    if (VideoDownloadManager.instance.downloading) return;
    if (item.type.equals(DownloadState.PAUSE.getStringValue())) {
      VideoDownloadManager.instance.changeState(DownloadState.RESUME);
    } else {
      VideoDownloadManager.instance.changeState(DownloadState.PAUSE);
    }
  }

  @Override
  public void onItemClick(Item item) {
    // Items not yet downloaded only get an in-progress alert, and items flagged by
    // isBlockedInCountry get a territory alert; only the remaining items open the player.
    if (!item.isDownloaded) {
      showAlertDialog(getString(R.string.downloads_process_title),
          getString(R.string.downloads_downloading_title), getString(R.string.error_close_title), true, new OnActionListener() {
            @Override
            public void onAction() { }
          });
      return;
    }
    if (AppUtils.isBlockedInCountry(item)) {
      showAlertDialog(getString(R.string.error_title), getString(R.string.detail_territory_banned_alert_message_title),
          getString(R.string.error_close_title), false, new OnActionListener() {
            @Override
            public void onAction() { }
          });
      return;
    }
    item.isDownloaded = true;
    Navigator.openVideoPlayer(this, item, 0L);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with the add in onResume, so callbacks reach the activity only while it is in the
    // foreground.
    VideoDownloadManager.instance.listeners.remove(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Empties the grid first so rows from before the pause are not shown while the reload runs.
    downloads.clear();
    adapter.items = downloads;
    adapter.notifyDataSetChanged();
    loadDownloads();
    VideoDownloadManager.instance.listeners.add(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        this.onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Rebuilds the rows from three sources: the files the manager finds on disk, the item list
   * stored in the session as JSON, and the manager's current download.
   */
  private void loadDownloads() {
    loaderPb.setVisibility(View.VISIBLE);
    // This presenter is shared by the type token, the name predicate and the load callback below.
    DownloadsFragment presenter = createPresenter();
    List<Item> videos = new ArrayList<>();
    ArrayList<File> files = VideoDownloadManager.instance.getAllDownloadedFiles();
    Gson jsonParser = new Gson();
    Type listType = new DownloadsListTypeToken(presenter).getType();
    List<Item> allDownloads = new ArrayList<>();
    String downloadedList = SessionUtils.getDownloadedList(this);
    // An empty stored string leaves allDownloads empty, so no file can match and only the active
    // download, if any, can appear.
    if (downloadedList.length() > 0) {
      allDownloads = (List<Item>) jsonParser.fromJson(downloadedList, listType);
    }

    for (File f : files) {
      Item downloaded = null;
      String name = f.getName();
      String id = VideoDownloadManager.instance.toVideoId(name);
      // A file matches the item whose id its name holds. Files with no match are left out.
      for (Item item : allDownloads) {
        // If several stored items share an id, each gets the file path, but the last one in the
        // list is the one added.
        if (id.equals(item.id)) {
          item.videoPath = f.getAbsolutePath();
          downloaded = item;
        }
      }
      if (downloaded != null) {
        videos.add(downloaded);
      }
    }

    // The current download is added only when no matched file passes DownloadsNamePredicate for
    // it, so a finished file and its in-progress entry are not both listed.
    if (VideoDownloadManager.instance.active) {
      Item videoItem = VideoDownloadManager.instance.currentVideo;
      if (videoItem != null) {
        Collection<Item> results = Collections2.filter(videos, new DownloadsNamePredicate(presenter, videoItem));
        if (results.size() == 0) {
          DownloadState state = VideoDownloadManager.instance.state;
          if (state != null) {
            videoItem.type = state.getStringValue();
          }
          long totalBytes = VideoDownloadManager.instance.totalBytes;
          // A total of 0 would divide by zero, so 1 is used instead.
          if (totalBytes == 0) {
            totalBytes = 1;
          }
          // Multiplying by 100 as a long before dividing keeps precision; 25,000,000 of
          // 100,000,000 bytes gives 25.
          videoItem.downloadingProgress = (int) (VideoDownloadManager.instance.startBytes * 100L / totalBytes);
          videos.add(videoItem);
        }
      }
    }
    presenter.whenReady(new DownloadsLoadCallback(presenter, videos));
  }

  @Override
  public void onProgress(final DownloadInfo info, final boolean background) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // info.status is written straight into the first row as its progress, and nothing happens
        // while the list is empty.
        if (downloads.size() > 0) {
          int position = info.status;
          downloads.get(0).downloadingProgress = position;
          adapter.notifyItemChanged(0);
        }
      }
    });
  }

  @Override
  public void onDownloadError(Item item, final Throwable error, final boolean background) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // Reloads before the alert so the grid reflects the manager's state after the failure.
        loadDownloads();
        showAlertDialog(getString(R.string.error_title), getString(R.string.downloads_generic_error_title),
            getString(R.string.error_close_title), false, new OnActionListener() {
              @Override
              public void onAction() { }
            });
      }
    });
  }

  @Override
  public void onErrorRetry(Item item, final int errorRetryCount, boolean background) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // Shows the attempt as a count out of 3, for example "2/3" after the second retry.
        String message = getString(R.string.downloads_generic_error_retry_title) + " " + errorRetryCount + "/3";
        Toast.makeText(DownloadsActivity.this, message, Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  public void onFinished() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // Same clear-and-reload sequence as onResume.
        downloads.clear();
        adapter.items = downloads;
        adapter.notifyDataSetChanged();
        loadDownloads();
      }
    });
  }

  @Override
  public void onPaused(Item item, final Throwable error, final boolean background) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (downloads.size() > 0) {
          // The first row's type is what onDownloadToggle reads, so the next tap on it resumes.
          downloads.get(0).type = DownloadState.PAUSE.getStringValue();
          adapter.notifyItemChanged(0);
        }
      }
    });
  }

  @Override
  public void onResumed(Item item, final Throwable error, final boolean background) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (downloads.size() > 0) {
          // Setting RESUME here makes the next toggle on the first row pause again.
          downloads.get(0).type = DownloadState.RESUME.getStringValue();
          adapter.notifyItemChanged(0);
        }
      }
    });
  }

  @Override
  public void onDownloadCompleted(Item item, final boolean background) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // A full reload lets the finished file be matched to its stored item and get its path.
        loadDownloads();
      }
    });
  }
}
