/*
 * Lists keep-watching items for the stored session and opens them on tap. initViews builds the
 * toolbar, the cast button and an empty list adapter. Each onResume empties the list and points
 * the adapter at keepWatchingItems. When a session token is stored, it shows the loader and asks
 * AppService for a login token, handing KeepWatchingLoadCallback the presenter, this activity and
 * the session. showError clears the session and opens the walkthrough when the session has
 * expired. Taps on series prepare playback through ContentActionHandler; other items open their
 * detail page.
 */
package tv.galvetia.android.modules.mobile.keep_watching;

import common.helper.view.actionbar.LogMessageBuilder;
import android.content.Context;
import android.content.Intent;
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

import app.api.AppService;
import app.keepwatching.KeepWatchingClickListener;
import app.keepwatching.KeepWatchingLoadCallback;
import app.keepwatching.KeepWatchingTask;
import app.model.Item;
import app.ui.action.ContentActionHandler;
import app.catalog.list.CatalogListAdapter;
import app.ui.fragment.BaseActivity;
import app.navigation.Navigator;
import app.util.NavigationMode;
import app.util.SessionUtils;

import butterknife.BindView;

import com.google.android.gms.cast.framework.CastButtonFactory;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

/**
 * Nucleus creates a KeepWatchingTask as presenter; onResume passes it to the load callback.
 */
@RequiresPresenter(KeepWatchingTask.class)
public class KeepWatchingActivity extends BaseActivity<KeepWatchingTask> implements CatalogListAdapter.CatalogRowListener, ContentActionHandler.ContentActionCallback {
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

    public CatalogListAdapter adapter;
    /**
     * onResume hands this same list to the adapter, so the adapter shows whatever it holds after
     * the next notify.
     */
    public List<Item> keepWatchingItems = new ArrayList<>();
    public ContentActionHandler playbackHelper;

    public static String TAG = KeepWatchingActivity.class.getSimpleName();

    public static Intent createIntent(Context context) {
        return new Intent(context, KeepWatchingActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the list is reloaded from empty each time the screen
        // returns. adapter must already exist here, which relies on initViews having run before
        // the first onResume.
        keepWatchingItems.clear();
        adapter.items = keepWatchingItems;
        adapter.notifyDataSetChanged();

        // Without a stored token the list stays empty, no request is sent and the loader stays
        // hidden.
        String session = SessionUtils.getPreferenceOrDefault(this, "session_token", "");

        if (!session.isEmpty()) {
            loaderPb.setVisibility(View.VISIBLE);
            KeepWatchingTask presenter = getPresenter();
            new AppService(this).fetchLoginToken(new KeepWatchingLoadCallback(presenter, this, session));
        }
    }

    @Override
    public void initViews() {
        playbackHelper = new ContentActionHandler(this, this);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow and home element are shown, and the bar's own title is hidden in favour
            // of toolbarTitle.
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_back);
        // The title is fixed from resources and uppercased with the default locale.
        String title = getString(R.string.drawer_keep_watching_title).toUpperCase();
        toolbarTitle.setText(title);
        ImageButton searchBtn = toolbar.findViewById(R.id.search_ib);
        searchBtn.setOnClickListener(new KeepWatchingClickListener(KeepWatchingActivity.this));

        mediaRouteBtn.setVisibility(View.VISIBLE);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteBtn);

        // Starts with an empty list; onResume swaps in keepWatchingItems.
        adapter = new CatalogListAdapter(this, new ArrayList<>(), this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_keep_watching;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/Home is handled as back; any other menu item goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Goes through the dispatcher, so registered OnBackPressedCallbacks get the press before
        // the default handling.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showProgress() {
        loaderPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loaderPb.setVisibility(View.GONE);
    }

    public void showError(Throwable t) {
        // The loader is hidden in every case, including session expiry, where no dialog is shown.
        loaderPb.setVisibility(View.GONE);

        String title;
        String message;
        String actionTitle;
        OnActionListener actionListener;

        // Errors are told apart only by comparing their message with resource strings; a null
        // message falls through to the generic dialog with a null message.
        if (t.getMessage() != null && t.getMessage().equals(getString(R.string.error_network))) {
            title = getString(R.string.network_title_text);
            message = getString(R.string.network_description_text);
            actionTitle = getString(R.string.error_close_title);
            actionListener = () -> {
            };
        } else if (t.getMessage() != null && t.getMessage().equals((getString(R.string.error_session_expired)))) {
            // An expired session is cleared and the walkthrough opened instead of showing a
            // dialog.
            Log.d(TAG, "Session expired");
            SessionUtils.clearSession(this);
            Navigator.openWalkthrough(this);
            return;
        } else {
            title = getString(R.string.error_title);
            message = t.getMessage();
            actionTitle = getString(R.string.error_close_title);
            actionListener = () -> {
            };
        }

        showAlertDialog(title, message, actionTitle, false, actionListener);
    }

    @Override
    public void onItemClick(Item item) {
        // Series are played directly with hasToCheckProgress set to true, unlike stream items in
        // DynamicCategoryActivity, which set it to false; every other item opens its detail page.
        if (item.isSeries) {
            item.hasToCheckProgress = true;
            loaderPb.setVisibility(View.VISIBLE);
            playbackHelper.prepareAction("play", item);
        } else {
            Navigator.openDetail(this, NavigationMode.NONE, item);
        }
    }

    /**
     * This and the empty callbacks below leave selection, downloads, onPlayItem and start-playback
     * without effect on this screen.
     */
    @Override
    public void onItemSelected(Item item) {
    }

    @Override
    public void onDownloadToggle(Item item) {

    }

    @Override
    public void onDownloadRemove(Item model) {

    }

    @Override
    public void onPlayItem(Item item) {

    }

    /**
     * A language choice plays the item (or casts it) through showQueuePopup.
     */
    @Override
    public void onLanguageChosen(Item item) { showQueuePopup(item); }

    @Override
    public void startPlayback(String itemId, String sessionToken, String type) {

    }

    @Override
    public void startDownload(String itemId, String sessionToken, String type) {

    }
}
