/*
 * Shows the contents of one entry as a two-column grid, narrowed by the user's saved filters.
 * initViews reads the entry from "intent_extra_item", starts loadChannels for its id, then sizes
 * the grid cells from the screen width and attaches a CatalogListAdapter that starts empty.
 * applyFilters rebuilds filteredItems from items using the filter JSON returned by
 * SessionUtils.getUserFilters and hands that list to the adapter, while updateFilterState sets the
 * filter label and close button to match. onResume runs both, so filters changed on another screen
 * take effect on return. Taps open a detail screen and failures go through showError.
 */
package tv.galvetia.android.modules.mobile.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.api.AppService;
import app.model.FilterItem;
import app.model.Item;
import app.channel.ChannelClickListener;
import app.channel.ChannelFragment;
import app.channel.ChannelListLoader;
import app.channel.ChannelSpacingDecoration;
import app.catalog.list.CatalogListAdapter;
import app.ui.fragment.BaseActivity;
import app.navigation.Navigator;
import app.util.NavigationMode;
import app.util.SessionUtils;
import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(ChannelFragment.class)
public class ChannelActivity extends BaseActivity<ChannelFragment>
        implements CatalogListAdapter.CatalogRowListener {

    public static String TAG4 = ChannelActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;
    @BindView(R.id.channel_recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;
    @BindView(R.id.filters_tv)
    public TextView filtersTv;
    @BindView(R.id.filters_close_layout)
    public RelativeLayout filterCloseLayout;
    @BindView(R.id.empty_layout)
    public View emptyLayout;

    @BindView(R.id.chromecast_btn)
    public MediaRouteButton mediaRouteBtn;

    public CatalogListAdapter adapter;
    public Item selectedItem;
    /**
     * Full list of entries; applyFilters reads it and never shows it directly.
     */
    public List<Item> items = new ArrayList<>();
    /**
     * What the adapter shows; each applyFilters call replaces it with a new list instead of
     * editing it.
     */
    public List<Item> filteredItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel;
    }

    @Override
    public void initViews() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getSerializable("intent_extra_item") != null) {
            Item selectedItem = (Item) extras.getSerializable("intent_extra_item");
            if (selectedItem != null && selectedItem.id != null) {
                this.selectedItem = selectedItem;
                Log.d(TAG4, "Selected item id = " + this.selectedItem.id);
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
                new ChannelClickListener(ChannelActivity.this));

        mediaRouteBtn.setVisibility(View.VISIBLE);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteBtn);

        // scale comes from the system display metrics and later turns the dp margin into pixels.
        float scale = Resources.getSystem().getDisplayMetrics().density;

        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float marginDp = isTablet() ? 160f : 30;
        // Width in dp minus both side margins, minus the gap between columns, halved for two
        // columns; e.g. a phone 1080 px wide at density 2.75 gives 392.7 − 60 − 50 = 282.7, halved
        // to 141.3, so imgWidth is 141.
        float screenWidthDP = (metrics.widthPixels / metrics.density) - (marginDp * 2);

        float spacingDP = isTablet() ? 80f : 50;
        screenWidthDP -= spacingDP;
        screenWidthDP = screenWidthDP / 2; // 2 columns

        int imgWidth = (int) screenWidthDP;
        // Height keeps a 150:218 width-to-height ratio using integer division: 141 × 218 = 30738,
        // and 30738 / 150 = 204.
        int imgHeight = (imgWidth * 218) / 150;

        // Starts with an empty list; rows appear only after applyFilters assigns filteredItems.
        adapter = new CatalogListAdapter(ChannelActivity.this, new ArrayList<>(), ChannelActivity.this);
        // imgHeight is computed in dp units and is passed on without applying scale.
        adapter.thumbnailHeight = imgHeight;

        GridLayoutManager layoutManager = new GridLayoutManager(ChannelActivity.this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        // The dp margin subtracted in the width math is turned into pixels here, e.g. 30 × 2.75 =
        // 82.5, which truncates to 82.
        int marginApplied = (int) (marginDp * scale);
        layoutParams.setMargins(marginApplied, 0, marginApplied, 0);
        recyclerView.setLayoutParams(layoutParams);
        // The decoration gets the dp column width and the scale factor.
        recyclerView.addItemDecoration(new ChannelSpacingDecoration(ChannelActivity.this, imgWidth, scale));
    }

    public final void loadChannels(int progressVisible, String id) {
        loaderPb.setVisibility(progressVisible);
        ChannelFragment presenter = getPresenter();
        // A new AppService is made on each call; ChannelListLoader carries the presenter, this
        // activity and the id.
        new AppService(this).fetchLoginToken(new ChannelListLoader(presenter, this, id));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is filtered first, then the label is updated; both use the same stored filter
        // string.
        applyFilters();
        updateFilterState();
    }

    @Override
    public void onItemClick(Item item) {
        NavigationMode navigationMode = NavigationMode.NONE;

        Navigator.openDetail(ChannelActivity.this, navigationMode, item);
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
        // Only a message equal to the error_network string gets a retry that reloads
        // selectedItem's id; a null message gets the generic dialog.
        if (error.getMessage() != null && error.getMessage().equals(getString(R.string.error_network))) {
            showAlertDialog(getString(R.string.network_title_text),
                    getString(R.string.network_description_text),
                    getString(R.string.network_btn_text),false,
                    new OnActionListener() {
                        @Override
                        public void onAction() {
                            loadChannels(View.VISIBLE, selectedItem.id);
                        }
                    });
        } else {
            showAlertDialog(getString(R.string.error_title),
                    error.getMessage(),
                    getString(R.string.error_close_title),
                    false, new OnActionListener() {
                        @Override
                        public void onAction() {

                        }
                    });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public final void applyFilters() {
        String userFilters = SessionUtils.getUserFilters(this);
        // A non-empty stored string is parsed as a JSON list of FilterItem; an empty string shows
        // every item and hides emptyLayout.
        if (userFilters.length() > 0) {
            filteredItems = new ArrayList<>();
            // copy is a new list holding the same Item objects, so the isFilterMatched values
            // written below land on the entries in items too.
            ArrayList<Item> copy = new ArrayList<>();
            for (Item itemCopy : items) {
                copy.add(itemCopy);
            }

            Type type = new TypeToken<List<FilterItem>>(){}.getType();
            List<FilterItem> filterItems = new Gson().fromJson(userFilters, type);
            boolean containsLanguage = false;
            boolean containsTime = false;

            // containsLanguage and containsTime record whether any filter has groupId "1" or "2";
            // below they decide whether both kinds of match are needed.
            for (FilterItem filterItem : filterItems) {
                if (filterItem.groupId.equals("1")) {
                    containsLanguage = true;
                }

                if (filterItem.groupId.equals("2")) {
                    containsTime = true;
                }
            }

            for (Item item : copy) {

                String itemLanguage = item.language;
                long itemDuration = item.rawDuration;
                boolean matchLanguage = false;
                boolean matchTime = false;

                // Every filter value is tested both as a language and as a duration bucket,
                // whatever its group. The buckets are cumulative: a duration of 600000 passes
                // "15", "30" and "60", and a duration of 0 or less passes none.
                for (FilterItem filterItem : filterItems) {
                    if (filterItem.value.equals(itemLanguage)) {
                        matchLanguage = true;
                    }

                    if (filterItem.value.equals("15") && itemDuration > 0
                            && itemDuration <= 900000) {
                        matchTime = true;
                    }

                    if (filterItem.value.equals("30") && itemDuration > 0
                            && itemDuration <= 1800000) {
                        matchTime = true;
                    }

                    if (filterItem.value.equals("60") && itemDuration > 0
                            && itemDuration <= 3600000) {
                        matchTime = true;
                    }

                    if (filterItem.value.equals(">60") && itemDuration > 0
                            && itemDuration > 3600000) {
                        matchTime = true;
                    }
                }

                // With both groups present, an item needs a language hit and a duration hit; with
                // only one group, either is enough. E.g. with filters {"1","en"} and {"2","30"},
                // an "en" item of 1200000 matches and an "en" item of 2400000 does not.
                if (containsLanguage && containsTime) {
                    item.isFilterMatched = matchLanguage && matchTime;
                } else {
                    item.isFilterMatched = matchLanguage || matchTime;
                }
            }

            for (Item item : copy) {
                if (item.isFilterMatched) {
                    filteredItems.add(item);
                }
            }

            // emptyLayout appears only when there were items but none matched; having no items at
            // all keeps it hidden.
            if (filteredItems.size() > 0 || copy.size() == 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            filteredItems = new ArrayList<>();
            for (Item item : items) {
                filteredItems.add(item);
            }
            emptyLayout.setVisibility(View.GONE);
        }

        // The adapter's list is swapped for filteredItems and every row is rebound.
        adapter.items = filteredItems;
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the same non-empty test as applyFilters, so the label and close button agree with what
     * the list shows.
     */
    public final void updateFilterState() {
        String userFilters = SessionUtils.getUserFilters(this);
        if (userFilters.length() > 0) {
            filtersTv.setText(R.string.filters_active_title);
            filterCloseLayout.setVisibility(View.VISIBLE);
        } else {
            filtersTv.setText(R.string.filters_filter_title);
            filterCloseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an intent with no extras; callers must add "intent_extra_item", as CategoryActivity
     * does, or initViews starts no load.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ChannelActivity.class);
    }
}
