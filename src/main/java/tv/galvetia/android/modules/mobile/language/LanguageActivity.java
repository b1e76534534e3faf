/*
 * Shows a screen for picking the app language, as rows in a RecyclerView backed by the shared
 * languages list. initViews sets up the toolbar and title, attaches a FilterAdapter to that list,
 * then adds a header row plus English and French rows, comparing each code with
 * AppUtils.getSelectedLanguage(). The generated binding reads the same list when the apply button
 * is tapped, so the rows built here are what it chooses from. Taps on the toolbar's Home button go
 * through onBackPressed to the back-press dispatcher.
 */
package tv.galvetia.android.modules.mobile.language;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

import app.catalog.list.FilterAdapter;
import app.ui.fragment.BaseActivity;
import app.util.AppUtils;
import app.model.FilterItem;
import app.language.LanguageController;
import common.helper.view.actionbar.LogMessageBuilder;

@RequiresPresenter(LanguageController.class)
public class LanguageActivity extends BaseActivity<LanguageController> {
    // holds a flag whether the default language is changed or not
    public static String LANGUAGE_UPDATED_KEY = "is_language_updated";
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;
    @BindView(R.id.filters_recycler_view)
    public RecyclerView recyclerView;
    public FilterAdapter adapter;
    /**
     * Starts empty and is filled only in initViews; the adapter and the binding's apply handler
     * both work on this same instance.
     */
    public List<FilterItem> languages = new ArrayList<>();

    @Override
    public void initViews() {
        // setup toolbar
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_back_gray);
        // setup title
        toolbarTitle.setText(getString(R.string.drawer_change_language_title).toUpperCase());
        // setup recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // The adapter is given the list before any rows exist, so the rows added below only show
        // up after the notifyDataSetChanged call at the end.
        adapter = new FilterAdapter(this, languages, false);
        recyclerView.setAdapter(adapter);
        String selectedLanguage = AppUtils.getSelectedLanguage();
        // Header row with the value "language_header"; its sixth argument is false, unlike the
        // language rows, which compute it from the stored code.
        languages.add(new FilterItem("1", "0", getString(R.string.change_language_info_title), "language_header", true, false, false));
        // The sixth argument compares the stored code with this row's code: a stored "fr" gives
        // false here and true on the French row, and any other stored code leaves both rows false.
        languages.add(new FilterItem("1", "0", getString(R.string.filters_language_english_title), "en", false, selectedLanguage.equals("en"), false));
        languages.add(new FilterItem("2", "0", getString(R.string.filters_language_french_title), "fr", false, selectedLanguage.equals("fr"), true));
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the intent that opens the language screen
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, LanguageActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the id the toolbar's navigation (back arrow) button reports.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Hands the press to the dispatcher without calling super.onBackPressed().
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
