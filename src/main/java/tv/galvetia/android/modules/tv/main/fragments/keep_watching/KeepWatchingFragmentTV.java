/*
 * Shows the user's keep-watching items in a focusable three-column grid on TV. onCreate requires
 * the host activity to implement PlaybackCallback. onViewCreated sets up the grid adapter,
 * FixedGridLayoutManager and KeepWatchingItemDecoration, and creates the ContentActionHandler. On
 * every resume, when a session token is stored, the list is requested through
 * AppService.fetchLoginToken with a KeepWatchingLoader bound to the presenter; onError reports
 * failures through the callback. Selecting an item either prepares playback or opens the series or
 * video screen.
 */
package tv.galvetia.android.modules.tv.main.fragments.keep_watching;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.common.adapter.FixedGridLayoutManager;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

import app.ui.action.ContentActionHandler;
import app.catalog.list.ContentListAdapter;
import app.navigation.Navigator;
import app.ui.fragment.BaseTvActivity;
import app.ui.fragment.PresenterFragment;
import app.util.SessionUtils;
import app.api.AppService;
import app.model.ContentType;
import app.model.Item;
import app.tv.keepwatching.sections.KeepWatchingItemDecoration;
import app.tv.keepwatching.sections.KeepWatchingLoader;
import app.tv.keepwatching.sections.KeepWatchingPresenter;

@RequiresPresenter(KeepWatchingPresenter.class)
public class KeepWatchingFragmentTV extends PresenterFragment<KeepWatchingPresenter> implements ContentListAdapter.ItemListener, ContentActionHandler.ContentActionCallback, FixedGridLayoutManager.FocusListener {

  public String tag = KeepWatchingFragmentTV.class.getSimpleName();

  @BindView(R.id.loader_pb) public ProgressBar loaderPb;
  @BindView(R.id.recycler_view) public RecyclerView recyclerView;
  @BindView(R.id.empty_layout) public LinearLayout emptyLayout;

  public ContentListAdapter adapter;
  public List<Item> items = new ArrayList<>();
  /**
   * Holds the index of the last selected item; it is reset to empty whenever the view is created.
   */
  public String selectedId = "";
  /**
   * Handles play actions. It is separate from the KeepWatchingPresenter returned by
   * getPresenter().
   */
  public ContentActionHandler presenter;

  public PlaybackCallback callback;

  @Override public int getLayoutId() {
    return R.layout.fragment_keep_watching_tv;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getActivity() instanceof PlaybackCallback) {
      callback = (PlaybackCallback) getActivity();
    } else {
      throw new IllegalStateException("Activity must implement Callback interface");
    }

    if (getArguments() != null) {
      String itemStr = getArguments().getString("item");
      Item item = Item.fromJson(itemStr);
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    float density = Resources.getSystem()
        .getDisplayMetrics().density;

    // Set adapter
    adapter = new ContentListAdapter(MCNCApp.instance, new ArrayList<>(), ContentListAdapter.LayoutType.GRID, this);

    FixedGridLayoutManager layoutManager = new FixedGridLayoutManager(MCNCApp.instance,
        3,
        LinearLayoutManager.VERTICAL,
        false);
    // Lets the layout manager report focus moves and scroll requests back to this fragment.
    layoutManager.focusCallback = this;
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemViewCacheSize(200);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new KeepWatchingItemDecoration(this, density));

    //init data
    items.clear();
    selectedId = "";
    presenter = new ContentActionHandler((BaseTvActivity) getActivity(), this);
  }

  @Override public void onColumnChanged(int newCount) {

  }

  @Override public void onResume() {
    super.onResume();
    emptyLayout.setVisibility(View.GONE);

    // An empty token means no session, so no request is made and the spinner stays hidden. The
    // request runs on every resume, so coming back to the screen loads the list again.
    String token =
        SessionUtils.getPreferenceOrDefault(MCNCApp.instance, "session_token", "");
    if (!token.isEmpty()) {
      loaderPb.setVisibility(View.VISIBLE);
      KeepWatchingPresenter presenter = getPresenter();
      new AppService(MCNCApp.instance).fetchLoginToken(new KeepWatchingLoader(presenter, MCNCApp.instance, token));
    }
  }

  @Override public void onItemFocused(int position, Item item) {
    Log.d(tag, "debugFixedFocus Favs onItemFocused position = " + position + " index = " + item.index);

  }

  /**
   * Works like the category fragment: it jumps at once when the positions differ, or scrolls
   * smoothly and waits 400 ms. Then it restores focus on itemNum, clears loading, and re-enables
   * animation 100 ms later on the same handler.
   */
  @Override public void scrollToAndFocus(final int prevNum, final int itemNum) {
    callback.setLoading(true);
    adapter.animationEnabled = false;

    long delay = 0;
    if (prevNum != itemNum) { // check if focus will change or only scroll
      recyclerView.scrollToPosition(prevNum);
    } else {
      recyclerView.smoothScrollToPosition(prevNum);
      delay = 400;
    }

    adapter.restoreFocus = false;
    adapter.notifyDataSetChanged();

    // Runs later on the main thread, reusing the handler created now.
    final Handler handler = new Handler(getActivity().getMainLooper());
    handler.postDelayed(new Runnable() {

      @Override public void run() {
        adapter.restoreFocus = true;
        adapter.focusedPosition = itemNum;
        adapter.notifyDataSetChanged();

        callback.setLoading(false);
        handler.postDelayed(new Runnable() {

          @Override public void run() {
            adapter.animationEnabled = true;
          }
        }, 100);
      }
    }, delay);
  }

  @Override public void onItemSelected(Item item, List<Item> items) {
    if (getActivity() == null) return;

    selectedId = item.index;
    // A series item goes straight to playback preparation with a progress check and returns, so
    // the type check below covers only items that are not series.
    if (item.isSeries) {
      item.hasToCheckProgress = true;
      loaderPb.setVisibility(View.VISIBLE);
      presenter.prepareAction("play", item);
      return;
    }

    if (item.type != null &&
        item.type.toLowerCase().equals(ContentType.SERIES.getStringValue())) {
      Navigator.openSeriesTv(getActivity(), item);
    } else {
      Navigator.openVideoTv(getActivity(), item);
    }
  }

  @Override public void onPlayItem(Item item) {
    if (getActivity() == null) {
      return;
    }
    // progress must be a decimal integer string; Integer.parseInt throws NumberFormatException
    // otherwise.
    Navigator.openPlayerTv(getActivity(), item, Integer.parseInt(item.progress));
  }

  @Override public void onLanguageChosen(Item item) {
    if (getActivity() == null) return;
    Navigator.openPlayerTv(getActivity(), item, Integer.parseInt(item.progress));
  }

  @Override public void showProgress() {
    loaderPb.setVisibility(View.VISIBLE);
  }

  @Override public void hideProgress() {
    loaderPb.setVisibility(View.GONE);
  }

  @Override public void startDownload(String itemId, String sessionToken, String type) {

  }

  @Override public void startPlayback(String itemId, String sessionToken, String type) {

  }

  @Override public void setFocusBlocked(boolean isBusy) {

  }

  /**
   * Ignored once the fragment is detached; otherwise it hides the spinner and shows the message
   * with an empty title.
   */
  public void onError(Throwable error) {
    if (getActivity() == null) return;

    loaderPb.setVisibility(View.GONE);
    callback.showError("", error.getMessage());
  }

  /**
   * Contract the host activity must meet; setPlaybackMode is not called from this class.
   */
  public interface PlaybackCallback {

    void setLoading(boolean isLoading);

    void setPlaybackMode(boolean isInPlayback);

    void showError(String title, String msg);

  }
}
