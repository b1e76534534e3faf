/*
 * Shows the items under one catalog entry as a vertical list and routes taps onward. initViews
 * reads the entry from the intent extra "intent_extra_item", starts a load for its id through
 * loadChannels, then sets up the toolbar, search button, cast button and a CatalogListAdapter over
 * the items list. loadChannels hands a CategoryLoadCallback holding the presenter, this activity
 * and the id to AppService.fetchLoginToken. showItems and showError are the public methods that
 * take a finished list or a failure, hide the spinner and update the screen. Taps on category-type
 * items open ChannelActivity with the same extra key, and any other item opens a detail screen.
 */
package tv.galvetia.android.modules.mobile.category;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

import app.api.AppService;
import app.model.ContentType;
import app.model.Item;
import category.ui.CategoryClickListener;
import category.ui.CategoryLoadCallback;
import category.ui.CategoryPresenter;
import app.catalog.list.CatalogListAdapter;
import app.ui.fragment.BaseActivity;
import app.navigation.Navigator;
import app.util.NavigationMode;
import app.util.SessionUtils;
import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.modules.mobile.channel.ChannelActivity;
import tv.galvetia.android.telemuslim.R;

/**
 * The nucleus RequiresPresenter annotation names the presenter class to create, and loadChannels
 * reaches that instance through getPresenter().
 */
@RequiresPresenter(CategoryPresenter.class)
public class CategoryActivity extends BaseActivity<CategoryPresenter>
        implements CatalogListAdapter.CatalogRowListener{

    public static String TAG3 = CategoryActivity.class.getSimpleName();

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

    /**
     * List currently shown; showItems replaces it with the same list object it gives the adapter,
     * so both fields refer to one list.
     */
    public List<Item> items = new ArrayList<>();
    public CatalogListAdapter adapter;
    /**
     * Entry taken from the launch intent; it stays null when the extra is missing or has no id,
     * and showError's retry and showItems' empty dialog read its id and title.
     */
    public Item selectedItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    public void initViews() {
        Bundle extras = getIntent().getExtras();
        // Loading starts only when the extra is present and its id is non-null; otherwise no load
        // is started and no toolbar title is set.
        if (extras != null && extras.getSerializable("intent_extra_item") != null) {
            Item selectedItem = (Item) extras.getSerializable("intent_extra_item");
            if (selectedItem != null && selectedItem.id != null) {
                this.selectedItem = selectedItem;
                Log.d(TAG3, "Selected item id = " + this.selectedItem.id);
                loadChannels(View.VISIBLE, this.selectedItem.id);
            }
        }
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationIcon(R.drawable.ico_back);
        if (this.selectedItem != null && this.selectedItem.title != null) {
            toolbarTitle.setText(this.selectedItem.title.toUpperCase());
        }

        ImageButton searchButton = toolbar.findViewById(R.id.search_ib);
        searchButton.setOnClickListener(
                new CategoryClickListener(CategoryActivity.this));

        mediaRouteBtn.setVisibility(View.VISIBLE);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteBtn);

        // The activity is passed both as context and as the CatalogRowListener, so row taps arrive
        // in onItemClick and the other listener methods below.
        adapter = new CatalogListAdapter(
                CategoryActivity.this, items, CategoryActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                CategoryActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * progressVisible is a View visibility constant applied to the spinner before the request;
     * showItems and showError set it back to GONE.
     */
    public final void loadChannels(int progressVisible, String id) {
        loaderPb.setVisibility(progressVisible);
        CategoryPresenter presenter = getPresenter();
        // A new AppService is made on each call, and the callback carries the id so the load is
        // for the requested entry.
        new AppService(this).fetchLoginToken(new CategoryLoadCallback(presenter, this, id));
    }

    public void showItems(List<Item> items) {
        loaderPb.setVisibility(View.GONE);

        // Rows mark watched state only when the stored "subscribed" preference is exactly "true";
        // a missing value defaults to an empty string and gives false.
        adapter.markWatchedOnBind = SessionUtils.getPreferenceOrDefault(
                this, "subscribed", "").equals("true") ? true : false;

        this.items = items;
        adapter.items = items;
        // notifyDataSetChanged rebinds every row because the whole list was swapped.
        adapter.notifyDataSetChanged();

        // An empty result still clears the list, then shows a dialog titled with the selected
        // entry's title whose action does nothing.
        if (items.size() == 0) {
            showAlertDialog(selectedItem.title,
                    getString(R.string.channels_empty_content_title),
                    getString(R.string.error_close_title),
                    true, new OnActionListener() {
                        @Override
                        public void onAction() { }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(Item item) {
        // The lowercased type is compared with ContentType.CATEGORY's string value, so a type of
        // "Category" and one of "CATEGORY" take the same branch and open ChannelActivity instead
        // of a detail page.
        if (item.type.toLowerCase().equals(ContentType.CATEGORY.getStringValue())) {
            NavigationMode navigationMode = NavigationMode.NONE;
            Intent intent = ChannelActivity.newIntent(CategoryActivity.this);
            Bundle extras = new Bundle();
            // This is the key ChannelActivity.initViews reads, so the tapped item becomes that
            // screen's selectedItem and its id is loaded there.
            extras.putSerializable("intent_extra_item", item);
            intent.putExtras(extras);
            startActivity(intent);
            Navigator.applyTransition(CategoryActivity.this, navigationMode);
        } else {
            boolean isSerieType = item.type.toLowerCase().equals(ContentType.SERIES.getStringValue());
            Navigator.openDetail(CategoryActivity.this, NavigationMode.NONE, item);
        }
    }

    @Override
    public void onItemSelected(Item item) {

    }

    @Override
    public void onDownloadToggle(Item item) {

    }

    @Override
    public void onDownloadRemove(Item item) {

    }

    public void showError(Throwable error) {
        loaderPb.setVisibility(View.GONE);

        // Only a message equal to the error_network string gets a retry dialog; a null message
        // falls through to the generic dialog.
        if (error.getMessage() != null && error.getMessage().equals(getString(R.string.error_network))) {
            showAlertDialog(getString(R.string.network_title_text),
                    getString(R.string.network_description_text),
                    getString(R.string.network_btn_text),false,
                    new OnActionListener() {
                        @Override
                        public void onAction() {
                            // Retry reloads the same entry with the spinner shown again.
                            loadChannels(View.VISIBLE, selectedItem.id);
                        }
                    });
        } else {
            showAlertDialog(getString(R.string.error_title),
                    error.getMessage(),
                    getString(R.string.error_close_title),
                    false, new OnActionListener() {
                        @Override
                        public void onAction() { }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the OnBackPressedDispatcher, so any registered callbacks get the event
        // before the default handling.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
