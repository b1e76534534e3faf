/*
 * Shows one dynamic category as a vertical list of rows and routes taps on its items. initViews
 * reads the Item passed under "intent_extra_item" and loads its category through loadCategory.
 * loadCategory asks AppService for a login token and hands a ChannelSectionLoader the presenter,
 * this activity, the category id and the page. onItemClick picks by element type: it opens a
 * detail page, another dynamic category, a linked item, or the sign-up or payment screen, or it
 * prepares playback through the ContentActionHandler. An action chosen in ItemActionSheet goes
 * back to that same handler.
 */
package tv.galvetia.android.modules.mobile.dynamic_category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.api.AppService;
import app.model.ContentType;
import app.model.ElementType;
import app.model.Item;
import app.dynamiccategory.ChannelSectionLoader;
import app.dynamiccategory.DynamicCategoryClickListener;
import app.dynamiccategory.DynamicCategoryFragment;
import app.dynamiccategory.DynamicCategoryScrollListener;
import app.ui.action.ContentActionHandler;
import app.ui.action.ItemActionSheet;
import app.ui.fragment.BaseActivity;
import app.catalog.list.CatalogListAdapter;
import app.navigation.Navigator;
import app.util.NavigationMode;
import app.util.SessionUtils;
import nucleus.factory.RequiresPresenter;

import java.util.ArrayList;
import java.util.List;

import tv.galvetia.android.telemuslim.R;
import common.helper.view.actionbar.LogMessageBuilder;
import androidx.appcompat.app.ActionBar;
import com.google.android.gms.cast.framework.CastButtonFactory;

/**
 * Nucleus creates a DynamicCategoryFragment as this activity's presenter, and loadCategory gets it
 * through getPresenter.
 */
@RequiresPresenter(DynamicCategoryFragment.class)
public class DynamicCategoryActivity extends BaseActivity<DynamicCategoryFragment> implements CatalogListAdapter.CatalogRowListener,
        ContentActionHandler.ContentActionCallback, ItemActionSheet.ItemActionListener {

    public static String TAG = DynamicCategoryActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;

    @BindView(R.id.chromecast_btn)
    public MediaRouteButton mediaRouteBtn;

    public int totalCount, loadedCount;
    public List<Item> items = new ArrayList<>();
    public CatalogListAdapter adapter;
    public boolean isLoading = false;
    public ContentActionHandler itemPresenter;

    // Selected item to get data id
    public Item selectedItem;
    /**
     * The page number loadCategory sends, as its decimal string; it starts at 1, so the first
     * request asks for page "1".
     */
    public int page = 1;

    /**
     * Dynamic Category Item click
     */
    @Override
    public void onItemClick(Item item) {

        // Items with no element type are ignored, since every branch below calls equals on
        // elementType.
        if (item.elementType == null) {
            return;
        }

        if (item.elementType.equals(ElementType.CATEGORY)) {

            // Only item.type is lowercased before the comparison; a null type takes the else
            // branch and opens another dynamic category.
            if (item.type != null && item.type.toLowerCase().equals(ContentType.SERIES.getStringValue())) {

                // Open detail page because of category type is Series
                Navigator.openDetail(this, NavigationMode.NONE, item);

            } else {

                // Open another dynamic category if item type is 'Category'
                Navigator.openDynamicCategory(this, NavigationMode.NONE, item);
            }
            // Each element-type branch returns, so one click causes at most one navigation.
            return;
        }

        // Carousel and link items navigate by their link string instead of their own id; see
        // openLinkedItem.
        if (item.elementType.equals(ElementType.CAROUSEL) || item.elementType.equals(ElementType.LINK)) {
            openLinkedItem(item);
            return;
        }

        // Video taps go straight to showQueuePopup, unlike stream content below, which goes
        // through itemPresenter.
        if (item.elementType.equals(ElementType.VIDEO)) {
            showQueuePopup(item);
            return;
        }

        if (item.elementType.equals(ElementType.SUBSCRIPTION)) {
            // Any stored session_token longer than zero opens the payment info; an absent token
            // defaults to "", which has length zero, so sign-up opens instead.
            if (SessionUtils.getPreferenceOrDefault(this, "session_token", "").length() > 0) {
                Navigator.openPayInfo(this, NavigationMode.NONE, false, true);
            } else {
                Navigator.openSignup(this, NavigationMode.NONE, false);
            }
            return;
        }

        if (item.elementType.equals(ElementType.CATEGORY_CONTENT) || item.elementType.equals(ElementType.CATEGORY_COLUMN)) {

            // Stream assets play directly: progress checking is turned off and the loader is shown
            // before itemPresenter prepares the "play" action.
            if (item.assetType != null && item.assetType.equals("stream")) {

                item.hasToCheckProgress = false;
                loaderPb.setVisibility(View.VISIBLE);
                itemPresenter.prepareAction("play", item);
                return;
            }

            // Example: a categoryContentType of "movie" opens the detail page even when the type
            // is not series; only "category" with a non-series type reaches the dynamic-category
            // call below.
            if ((item.type != null && item.type.toLowerCase().equals(ContentType.SERIES.getStringValue())) || !item.categoryContentType.equals("category")) {
                Navigator.openDetail(this, NavigationMode.NONE, item);
                return;
            }

            // Open another dynamic category if category content type is 'Category' and item type is not series
            Navigator.openDynamicCategory(this, NavigationMode.NONE, item);
        }
    }

    /**
     * This tries to open the linked item depending on the link url
     *
     * @param data The selected item
     */
    public final void openLinkedItem(Item data) {

        // A null link, or a link without a colon, opens nothing.
        if (data.link == null) {
            return;
        }

        // Example: "category:42" gives type "category" and id "42", and "a:b:c" keeps only "b" as
        // the id. The id is overwritten before the type is checked, so an unknown type such as
        // "video:7" changes data.id without navigating.
        if (data.link.contains(":")) {
            // Get link type
            String linkType = data.link.split(":")[0];
            // Get link detail
            data.id = data.link.split(":")[1];

            if (linkType.equals("item")) {
                Navigator.openDetail(this, NavigationMode.NONE, data);
                return;
            }

            if (linkType.equals("category")) {

                // A category link with an empty title gets the watch-now string as its title
                // before it is opened.
                if (data.title.length() == 0) {
                    data.title = getString(R.string.detail_watch_now_title);
                }

                Navigator.openDynamicCategory(this, NavigationMode.NONE, data);
            }
        }
    }

    public void onLoadFinished() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the adapter's carousel timer and clears the reference before the activity is
        // destroyed. The null checks cover a destroy that comes before initViews has created the
        // adapter, and a timer that is absent.
        if (adapter != null) {
            if (adapter.carouselTimer != null) {
                adapter.carouselTimer.cancel();
                adapter.carouselTimer = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public void initViews() {

        // Init item presenter
        itemPresenter = new ContentActionHandler(this, this);

        // A category is selected and the first load starts only when the extra "intent_extra_item"
        // holds an Item with a non-null id. Otherwise selectedItem stays null, no load runs and
        // the toolbar title is not set.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.getSerializable("intent_extra_item") != null) {
                Item data = (Item) extras.getSerializable("intent_extra_item");
                if (data != null && data.id != null) {

                    selectedItem = data;

                    Log.d(TAG, "Selected item id = " + selectedItem.id);

                    // The first load runs with the loader shown, before the toolbar and adapter
                    // below are set up.
                    loadCategory(selectedItem.id, true);
                }
            }
        }

        // Set Material design toolbar
        setSupportActionBar(toolbar);
        // configureActionBar shows the up arrow and home element and hides the bar's own title,
        // since toolbarTitle carries it.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_back);

        // Set toolbar title
        if (selectedItem != null && selectedItem.title != null) {
            // Uppercased with the default locale.
            toolbarTitle.setText(selectedItem.title.toUpperCase());
        }

        // Toolbar search button click
        ImageButton searchBtn = toolbar.findViewById(R.id.search_ib);
        searchBtn.setOnClickListener(new DynamicCategoryClickListener(this));

        // Chromecast button click
        mediaRouteBtn.setVisibility(View.VISIBLE);
        // The cast button is made visible and then wired to the cast framework.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteBtn);

        // init adapter
        adapter = new CatalogListAdapter(this, new ArrayList<>(), this);

        // A vertical linear list, whatever the variable is called; setHasFixedSize(false) lets the
        // list re-measure itself when its content changes.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);

        // Recycler view scroll listener
        recyclerView.addOnScrollListener(new DynamicCategoryScrollListener(this));
    }

    /**
     * Load category
     */
    public final void loadCategory(String id, boolean showLoader) {

        // Hide / show loader progress
        loaderPb.setVisibility(showLoader ? View.VISIBLE : View.GONE);

        // Load category
        DynamicCategoryFragment fragment = getPresenter();
        // The page goes out as text: for example, page 2 becomes "2".
        String pageNumber = String.valueOf(page);
        // throw null raises a NullPointerException, so no request is sent when getPresenter() returns null.
        if (fragment == null)
            throw null;
        // The request runs inside fetchLoginToken, with a ChannelSectionLoader built from the
        // presenter, this activity, the category id and the page string.
        new AppService(this).fetchLoginToken(new ChannelSectionLoader(fragment, this, id, pageNumber));
    }

    /**
     * Hide progress loader
     */
    @Override
    public void hideProgress() {
        loaderPb.setVisibility(View.GONE);
    }

    /**
     * Show progress loader
     */
    @Override
    public void showProgress() {
        loaderPb.setVisibility(View.VISIBLE);
    }

    /**
     * Handle api error
     */
    public void handleError(Throwable e) {
        // The loader is hidden first in every case, including the generic one.
        loaderPb.setVisibility(View.GONE);

        String title, message, closeTitle;

        if (e.getMessage() != null) {

            // A message equal to the network error string gets the network title and description
            // instead of the raw message.
            if (e.getMessage().equals(getString(R.string.error_network))) {
                title = getString(R.string.network_title_text);
                message = getString(R.string.network_description_text);
                closeTitle = getString(R.string.error_close_title);
                showAlertDialog(title, message, closeTitle, false, new OnActionListener() {
                    @Override
                    public void onAction() {
                    }
                });
                return;
            }
        }

        title = getString(R.string.error_title);
        // Any other error shows its own message, which is null when the throwable carries none.
        message = e.getMessage();
        closeTitle = getString(R.string.error_close_title);
        showAlertDialog(title, message, closeTitle, false, new OnActionListener() {
            @Override
            public void onAction() {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_category;
    }

    /**
     * Show the action sheet of the selected item
     */
    @Override
    public void onPlayItem(Item item) {
        // The sheet is shown under ItemActionSheet.TAG; onItemAction below forwards the chosen
        // action type to itemPresenter.
        ItemActionSheet.newInstance(item).show(getSupportFragmentManager(), ItemActionSheet.TAG);
    }


    /**
     * Start download
     */
    @Override
    public void startDownload(String itemId, String sessionToken, String type) {
        // no need to implement
    }

    /**
     * Download remove action
     */
    @Override
    public void onDownloadRemove(Item item) {
        // no need to implement
    }

    /**
     * Download toggle
     */
    @Override
    public void onDownloadToggle(Item item) {
        // no need to implement
    }

    /**
     * The selection, download and start-playback callbacks are left empty on this screen.
     */
    @Override
    public void onItemSelected(Item item) {
        // no need to implement
    }

    /**
     * Start playback
     */
    @Override
    public void startPlayback(String itemId, String sessionToken, String type) {
        // no need to implement
    }


    /**
     * Language is chosen
     */
    @Override
    public void onLanguageChosen(Item item) {
        // A language choice goes to showQueuePopup, the same path a video tap takes.
        showQueuePopup(item);
    }

    @Override
    public void onItemAction(String type, Item item) {
        itemPresenter.performAction(type, item);
    }

    /**
     * The intent has no extras. Callers must add an Item with a non-null id under
     * "intent_extra_item", or initViews loads nothing.
     */
    public static Intent createIntent(Context from) {
        return new Intent(from, DynamicCategoryActivity.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, which here only calls the base back handling.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
