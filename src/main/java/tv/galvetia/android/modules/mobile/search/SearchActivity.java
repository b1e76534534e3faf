/*
 * Runs a search-as-you-type screen. Each text change resets paging and results and, for non-empty
 * text, restarts a one-second delay. After that delay, performSearch fetches a login token and
 * hands the presenter, query and current page to SearchRequestCallback. Results appear in a
 * vertical RecyclerView through CatalogListAdapter; a tapped row either plays a stream through
 * ContentActionHandler or opens the detail screen. query, page, resultCount, endReached and
 * results are public state that updateQuery resets, and the scroll listener, editor listener and
 * request callback each receive this activity. A pending search is cancelled on empty text and on
 * destroy.
 */
package tv.galvetia.android.modules.mobile.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.gms.cast.framework.CastButtonFactory;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.catalog.list.CatalogListAdapter;
import app.model.Item;
import app.navigation.Navigator;
import app.ui.action.ContentActionHandler;
import app.ui.fragment.BaseActivity;
import app.util.NavigationMode;
import common.helper.view.actionbar.LogMessageBuilder;
import app.search.SearchEditorActionListener;
import app.search.SearchPresenter;
import app.search.SearchRequestCallback;
import app.search.SearchScrollListener;

@RequiresPresenter(SearchPresenter.class)
public class SearchActivity extends BaseActivity<SearchPresenter> implements CatalogListAdapter.CatalogRowListener, TextWatcher, ContentActionHandler.ContentActionCallback {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.search_ib)
    public ImageButton searchIb;
    @BindView(R.id.results_recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.input_et)
    public EditText inputEt;
    @BindView(R.id.result_tv)
    public TextView resultTv;
    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;
    @BindView(R.id.chromecast_btn)
    public MediaRouteButton mediaRouteBtn;

    /**
     * Starts empty rather than null, so updateQuery can call equals and length on it.
     */
    public String query = "";
    /**
     * Created while the activity is constructed, so it posts the delayed search to the main
     * thread.
     */
    public Handler handler = new Handler();
    public List<Item> results = new ArrayList<>();
    public CatalogListAdapter adapter;
    /**
     * page starts at 1, and updateQuery resets page to 1 and resultCount to 0; lastItemCount is
     * not reset there.
     */
    public int resultCount, page = 1, lastItemCount;
    /**
     * Set back to false on every query change.
     */
    public boolean endReached;
    public ContentActionHandler playbackController;
    /**
     * Reads query when it runs, not when it was posted, so it searches the latest text; it always
     * asks for the loader to be shown.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (SearchActivity.this.query != null)
                SearchActivity.performSearch(SearchActivity.this, SearchActivity.this.query, true);
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        // This activity is passed for both arguments and also implements ContentActionCallback,
        // whose methods appear below.
        playbackController = new ContentActionHandler(this, this);

        // Init Toolbar, Title
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }

        toolbar.setNavigationIcon(R.drawable.ico_back);
        searchIb.setImageResource(R.drawable.ico_search_selected);
        mediaRouteBtn.setVisibility(View.VISIBLE);
        // Binds the cast button to the cast framework using the application context.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteBtn);


        // Recycle View
        adapter = new CatalogListAdapter(this, new ArrayList<Item>(), this);
        // A vertical, non-reversed list; setHasFixedSize(false) because the adapter's contents
        // change size.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        // The scroll listener receives this activity, through which page, endReached and
        // performSearch are reachable.
        recyclerView.addOnScrollListener(new SearchScrollListener(this));


        // Input Search Event
        inputEt.addTextChangedListener(this);
        // The editor action listener also receives this activity; applyQuery is the static
        // forwarder to updateQuery.
        inputEt.setOnEditorActionListener(new SearchEditorActionListener(this));
    }


    /*==============================================
                Data Handler
    ===============================================*/

    public static void performSearch(SearchActivity activity, String query, boolean progress) {
        // progress decides whether the loader shows; the delayed search passes true.
        activity.loaderPb.setVisibility(progress ? View.VISIBLE : View.GONE);
        SearchPresenter presenter = activity.createPresenter();
        // The page is sent as a string; the first request after a query change sends "1".
        String page = String.valueOf(activity.page);
        // A login token is fetched first, and the callback receives the presenter, activity, query
        // and page.
        new AppService(activity).fetchLoginToken(new SearchRequestCallback(presenter, activity, query, page));
    }


    /*==============================================
                Action handler
    ===============================================*/

    @Override
    public void onItemClick(Item item) {
        // Only an assetType of exactly "stream" plays here; a null or any other type opens the
        // detail screen.
        if (item.assetType != null && item.assetType.equals("stream")) {
            loaderPb.setVisibility(View.VISIBLE);
            // hasToCheckProgress is cleared on the item before it is passed on with the "play"
            // action.
            item.hasToCheckProgress = false;
            playbackController.prepareAction("play", item);
        } else {
            Navigator.openDetail(this, NavigationMode.NONE, item);
        }
    }

    @Override
    public void onItemSelected(Item item) {

    }

    @Override
    public void onLanguageChosen(Item item) {
        // A chosen language is forwarded to the queue popup for that item.
        showQueuePopup(item);
    }

    @Override
    public void onPlayItem(Item media) {
    }

    @Override
    public void onDownloadToggle(Item item) {
    }

    @Override
    public void onDownloadRemove(Item item) {
    }

    @Override
    public void startDownload(String itemId, String sessionToken, String type) {
    }

    @Override
    public void showProgress() {
        loaderPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loaderPb.setVisibility(View.GONE);
    }

    @Override
    public void startPlayback(String itemId, String sessionToken, String type) {

    }

    /*==============================================
                    TextWatcher
    ===============================================*/

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every keystroke goes to updateQuery, where the delay and reset happen.
        updateQuery(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Static forwarder to updateQuery for callers that hold only the activity.
     */
    public static void applyQuery(SearchActivity activity, String value) {
        activity.updateQuery(value);
    }

    public final void updateQuery(String value) {
        // The assignment happens only when the text differs, but the reset below runs either way,
        // so even unchanged text restarts paging and the delay.
        if (!query.equals(value)) {
            query = value;
        }

        results.clear();
        endReached = false;
        page = 1;
        resultCount = 0;

        // Example: deleting the last character gives length 0, which clears the list, hides the
        // loader and result label, and cancels any pending search; "ab" instead schedules a search
        // 1000 ms later.
        if (query.length() < 1) {
            query = "";
            loaderPb.setVisibility(View.GONE);
            resultTv.setVisibility(View.INVISIBLE);
            // The adapter gets a fresh empty list and is notified, so old rows disappear at once.
            adapter.items = new ArrayList<>();
            adapter.notifyDataSetChanged();
            handler.removeCallbacks(searchRunnable);
        } else {
            // Removing before posting keeps at most one search pending: typing "a", "ab", "abc"
            // within a second yields one search for "abc", one second after the last key.
            handler.removeCallbacks(searchRunnable);
            handler.postDelayed(searchRunnable, 1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Cancels a still-pending search so it does not run after the activity is destroyed.
        handler.removeCallbacks(searchRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Set Focus Edit text and open keyboard
        new Handler().postDelayed(new Runnable() {
            // Runs 200 ms after each resume, focusing the field and asking for the keyboard with
            // SHOW_IMPLICIT, which the system may decline.
            public void run() {
                inputEt.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null, hence the guard.
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(inputEt, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    public void showError(Throwable throwable) {
        loaderPb.setVisibility(View.GONE);
        // A network error is recognized by an exact match with error_network; otherwise the
        // throwable's own message becomes the dialog body.
        if (throwable.getMessage() != null && throwable.getMessage().equals(getString(R.string.error_network))) {
            showAlertDialog(getString(R.string.network_title_text),
                    getString(R.string.network_description_text),
                    getString(R.string.network_btn_text),
                    false, new OnActionListener() {

                        @Override
                        public void onAction() {
                            // Retry rereads the field and goes through updateQuery, which resets
                            // paging and restarts the delayed search.
                            if (query != null)
                                updateQuery(inputEt.getText().toString());
                        }
                    });
        } else {
            showAlertDialog(getString(R.string.error_title), throwable.getMessage(), getString(R.string.error_close_title), false,
                    new OnActionListener() {
                        @Override
                        public void onAction() {

                        }
                    });

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home icon is handled the same way as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
