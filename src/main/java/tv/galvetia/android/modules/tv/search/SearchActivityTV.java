/*
 * Runs the TV search screen. Each edit of searchEt calls search, which resets the paging state and
 * debounces the query by 500 ms on handler. searchRunnable then calls performSearch, which fetches
 * a login token through AppService and hands the outcome to SearchResultsCallback with the
 * lifecycle presenter, the query and the current page number. Results appear in a single
 * horizontal row. Selecting an item plays it, opens a series screen or opens a video screen
 * depending on its type.
 */
package tv.galvetia.android.modules.tv.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.common.adapter.CustomGridLayoutManager;
import tv.galvetia.android.telemuslim.R;

import app.ui.action.ContentActionHandler;
import app.catalog.list.ContentAdapter;
import app.navigation.Navigator;
import app.ui.fragment.BaseTvActivity;
import app.api.AppService;
import app.model.ContentType;
import app.model.Item;
import app.search.ui.PaginationScrollListener;
import app.search.ui.SearchEditorActionListener;
import app.search.ui.SearchLifecycleHandler;
import app.search.ui.SearchResultsCallback;

/**
 * The activity is its own TextWatcher, adapter listener and content-action callback.
 */
@RequiresPresenter(SearchLifecycleHandler.class)
public class SearchActivityTV extends BaseTvActivity<SearchLifecycleHandler>
    implements
    TextWatcher, ContentAdapter.TvContentListener,
    ContentActionHandler.ContentActionCallback {

  public String tag = SearchActivityTV.class.getSimpleName();

  @BindView(R.id.search_et) public EditText searchEt;
  @BindView(R.id.loader) public ProgressBar loaderPb;
  @BindView(R.id.recycler_view) public RecyclerView recyclerView;

  public ContentAdapter adapter;
  /**
   * page, lastPage, results and isSearching are public paging state, and search resets them to 1,
   * 0, empty and false.
   */
  public int lastPage;
  public int totalItemCount;
  public String query = "";
  /**
   * The Handler is built when the activity is constructed on the main thread, so posted searches
   * run on the UI thread.
   */
  public Handler handler = new Handler();
  public List<Item>results = new ArrayList<>();
  public int page = 1;
  public int focusPosition;
  public boolean isSearching;

  /**
   * This handler for play actions is separate from getPresenter(), which returns the
   * SearchLifecycleHandler used for fetching results.
   */
  public ContentActionHandler presenter;

  public static Intent createIntent(Context context) {
    return new Intent(context, SearchActivityTV.class);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_search_tv;
  }

  @Override public void initViews() {

    presenter = new ContentActionHandler(this, this);

    // The density converts the 20 dp and 50 dp side paddings to pixels, so a density of 2.0 gives
    // 40 px and 100 px.
    float density = Resources.getSystem()
        .getDisplayMetrics().density;

    CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemViewCacheSize(100);
    recyclerView.setHasFixedSize(true);
    recyclerView.setPadding((int) (20 * density), 0, (int) (50 * density), 0);
    recyclerView.setClipToPadding(false);
    adapter = new ContentAdapter(this, new ArrayList<>(), ContentAdapter.ContentMode.NORMAL, this);
    adapter.active = false;
    recyclerView.setAdapter(adapter);

    recyclerView.addOnScrollListener(new PaginationScrollListener(this));

    searchEt.addTextChangedListener(this);
    searchEt.setOnEditorActionListener(new SearchEditorActionListener(this));
  }

  @Override public void onItemFocused(String indexes) {
    // indexes has the form "row:column", and input without a colon is ignored. Only "0:0"
    // smooth-scrolls back to the start, so "0:3" does nothing.
    if (!indexes.contains(":")) return;

      String row = indexes.split(":")[0];
      String column = indexes.split(":")[1];

      if (row.equals("0") && column.equals("0")) {
        recyclerView.smoothScrollToPosition(0);
      }
  }

  @Override public void startPlayback(String itemId, String sessionToken, String type) {
  }

  @Override public void startDownload(String itemId, String sessionToken, String type) {

  }

  public void onError(Throwable th) {
      loaderPb.setVisibility(View.GONE);
      // The error screen is given an empty string and the throwable's message.
      showErrorScreen(this, "", th.getMessage());
  }

  public final void search( String query ){
    if( !this.query.equals( query ) ){
      this.query = query;
    }

    // Every call, even with unchanged text, clears the results and restarts paging from page 1.
    results.clear();
    isSearching = false;
    page = 1;
    lastPage = 0;

    // Empty text clears the list and cancels any pending search, so no request is sent for an
    // empty box.
    if( query.length() < 1 ){
      this.query = "";

      loaderPb.setVisibility(View.GONE);
      adapter.items = new ArrayList<>(  );
      adapter.notifyDataSetChanged();
      handler.removeCallbacks(searchRunnable);
      return;
    }

    // Cancelling before posting debounces typing. Entering "cat" quickly leaves one runnable that
    // fires 500 ms after the last keystroke.
    handler.removeCallbacks(searchRunnable);
    handler.postDelayed(searchRunnable, 500);
  }

  public static void startSearch(SearchActivityTV activity, String query) {
    activity.search(query);
  }

  public Runnable searchRunnable = new Runnable() {
    @Override public void run() {
      // The query field is read when the runnable runs, so the latest text is searched.
      if( query != null ) {
        performSearch(SearchActivityTV.this, query, true);
      }
    }
  };

  public static void performSearch(SearchActivityTV activity, String query, boolean clean) {
    // A clean search shows the loader and any other search hides it, and searchRunnable always
    // passes true.
    activity.loaderPb.setVisibility(clean ? View.VISIBLE : View.GONE);
    SearchLifecycleHandler presenter = activity.getPresenter();
    new AppService(activity).fetchLoginToken(
        new SearchResultsCallback(presenter, activity, query, String.valueOf(activity.page)));
  }

  /* interaction with adapter */

  @Override public void onItemSelected(Item item, List<Item> itemList) {
    // Stream assets are checked first. Then the type is compared in lower case against the series
    // value, and anything else opens the video screen.
    String assetType = item.assetType;
    if (assetType != null && assetType.equals("stream")) {
      loaderPb.setVisibility(View.VISIBLE);
      item.hasToCheckProgress = false;
      presenter.prepareAction("play", item);
    }else if( item.type != null &&
        item.type.toLowerCase().equals(ContentType.SERIES.getStringValue())){
      Navigator.openSeriesTv(this, item);
    }else {
      Navigator.openVideoTv(this, item);
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onDestroy() {
    // Removing the pending search keeps it from running after the activity is destroyed.
    handler.removeCallbacks(searchRunnable);
    super.onDestroy();
  }

  @Override public void onPlayItem(Item item) {
    // item.progress must hold a decimal integer string, or Integer.parseInt throws
    // NumberFormatException.
    Navigator.openPlayerTv(this, item, Integer.parseInt(item.progress));
  }

  @Override public void showProgress() {
    loaderPb.setVisibility(View.VISIBLE);
  }

  @Override public void hideProgress() {
    loaderPb.setVisibility(View.GONE);
  }

  @Override public void onLanguageChosen(Item item) {
    Navigator.openPlayerTv(this, item, Integer.parseInt(item.progress));
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Each edit re-runs search, and the 500 ms delay collapses bursts of edits into one request.
    search( s.toString() );
  }

  @Override
  public void afterTextChanged(Editable s) {

  }
}
