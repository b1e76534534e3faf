/*
 * Lets the user pick duration filters from a vertical list, and restores earlier picks from the
 * session store. initViews sets up the toolbar and creates the adapter over the shared filterItems
 * list. It then fills that list with a header row and four duration rows, marks rows whose key
 * appears in the saved JSON, and refreshes the adapter. The generated view binding later reads the
 * same list and saves the selected rows when the apply button is clicked.
 */
package tv.galvetia.android.modules.mobile.filters;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filters.FiltersListToken;
import app.filters.FiltersTask;
import app.model.FilterItem;
import app.catalog.list.FilterAdapter;
import app.ui.fragment.BaseActivity;
import app.util.SessionUtils;

import butterknife.BindView;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;
import common.helper.view.actionbar.LogMessageBuilder;

@RequiresPresenter(FiltersTask.class)
public class FiltersActivity extends BaseActivity<FiltersTask> {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;
    @BindView(R.id.filters_recycler_view)
    public RecyclerView recyclerView;

    /**
     * Handed to the adapter and read by the view binding on apply, where each row's selected flag
     * decides what gets saved.
     */
    public List<FilterItem> filterItems = new ArrayList<>();
    public FilterAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, FiltersActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_close_nav);
        toolbarTitle.setText(getString(R.string.filters_title));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // The adapter is created while the list is still empty, so the rows added and restored
        // below only show after the notifyDataSetChanged call at the end.
        adapter = new FilterAdapter(this, filterItems, true);
        recyclerView.setAdapter(adapter);

        // duration filters
        filterItems.add(new FilterItem("0", "0", getString(R.string.filters_duration_header_title), "duration_header", true, false, false));
        // Each duration row's key is what gets matched on restore, and its value ("15", "30",
        // "60", ">60") is what ChannelActivity matches. Changing a key makes older saved
        // selections stop applying to that row.
        filterItems.add(new FilterItem("1", "2", getString(R.string.filters_duration_15_title), "15", false, false, true));
        filterItems.add(new FilterItem("2", "2", getString(R.string.filters_duration_30_title), "30", false, false, true));
        filterItems.add(new FilterItem("3", "2", getString(R.string.filters_duration_60_title), "60", false, false, true));
        filterItems.add(new FilterItem("4", "2", getString(R.string.filters_duration_more_60_title), ">60", false, false, true));

        // Restoring only ever sets selected to true on rows whose key equals a saved entry's key.
        // Saved keys with no matching row are ignored, and a row matched by several saved entries
        // is simply set again. For example, a saved list holding only the 30-minute row's key
        // selects that row and leaves the other rows unchanged.
        Gson gson = new Gson();
        FiltersListToken listToken = new FiltersListToken(this);
        Type typeToken = listToken.getType();

        String userFilters = SessionUtils.getUserFilters(FiltersActivity.this);
        // An empty string means nothing was saved. That is also what the apply button stores when
        // no row is checked, so in that case the list opens with nothing selected.
        if(userFilters.length() > 0) {
            List<FilterItem> filters = gson.fromJson(userFilters, typeToken);
            for(FilterItem filter: filters) {
                for(FilterItem item: filterItems) {
                    if(filter.key.equals(item.key)) {
                        item.selected = true;
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filters;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's close icon arrives as android.R.id.home and leaves through the same back
        // path as the system back key, so leaving this way skips the apply button's save.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }
}
