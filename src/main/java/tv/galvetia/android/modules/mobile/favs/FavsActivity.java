/*
 * Shows the signed-in user's favorite items as a vertical list and lets them open an item or
 * remove it. initViews builds the toolbar, cast button, action handler and list adapter, and
 * onResume uses that adapter, so it must already exist. On each resume the shared favorites list
 * is emptied and reloaded through loadFavorites, which passes the stored session token to
 * AppService.fetchLoginToken inside a FavsLoadCallback built around the presenter. Removal goes
 * from a confirmation dialog to ContentActionHandler with the "favs" action, and startPlayback
 * sends a FavsRemoveCallback. Failures end in handleError or showErrorDialog, which hide the
 * loader before showing an alert.
 */
package tv.galvetia.android.modules.mobile.favs;

import common.helper.view.actionbar.LogMessageBuilder;
import com.google.android.gms.cast.framework.CastButtonFactory;
import androidx.appcompat.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import app.model.Item;
import app.favs.FavsHomeClickListener;
import app.favs.FavsLoadCallback;
import app.favs.FavsRemoveCallback;
import app.favs.FavsTask;
import app.ui.action.ContentActionHandler;
import app.ui.fragment.BaseActivity;
import app.catalog.list.CatalogListAdapter;
import app.navigation.Navigator;
import app.util.NavigationMode;
import app.util.SessionUtils;
import androidx.appcompat.app.AlertDialog;
import nucleus.factory.RequiresPresenter;

import java.util.ArrayList;
import java.util.List;

import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(FavsTask.class)
public class FavsActivity extends BaseActivity<FavsTask> implements CatalogListAdapter.CatalogRowListener,
        ContentActionHandler.ContentActionCallback {

    /**
     * Log tag, used in handleError when a session expires; it is not final, so any code can
     * reassign it.
     */
    public static String TAG = FavsActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;

    @BindView(R.id.favs_recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;

    @BindView(R.id.chromecast_btn)
    public MediaRouteButton mediaRouteBtn;


    /**
     * The same list object is handed to the adapter in onResume, so clearing it here also empties
     * the adapter's rows.
     */
    public List<Item> favorites = new ArrayList<>();
    public CatalogListAdapter adapter;
    /**
     * Created in initViews with this activity as both the context and the callback, so its results
     * come back to the overridden ContentActionCallback methods.
     */
    public ContentActionHandler itemPresenter;


    /**
     * Favorite item click
     *
     * @param item Item
     */
    @Override
    public void onItemClick(Item item) {

        // Tapping a row opens the item's detail screen with NavigationMode.NONE.
        Navigator.openDetail(this, NavigationMode.NONE, item);
    }

    @Override
    public void onLanguageChosen(Item item) {

    }

    @Override
    public void onPlayItem(Item item) {

    }

    @Override
    public void onItemSelected(Item item) {

    }

    @Override
    public void startPlayback(String itemId, String sessionToken, String type) {

        // Here startPlayback does not play anything; it sends a FavsRemoveCallback. The callback
        // receives sessionToken before itemId, the reverse of this method's parameter order.
        loaderPb.setVisibility(View.VISIBLE);
        FavsTask fragment = getPresenter();
        // throw null raises a NullPointerException, so nothing is sent when getPresenter() returns null.
        if (fragment == null)
            throw null;
        new AppService(this).fetchLoginToken(new FavsRemoveCallback(fragment, this, sessionToken, itemId, type));
    }

    @Override
    public void startDownload(String itemId, String sessionToken, String type) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing and re-attaching before the reload drops stale rows at once; otherwise old
        // favorites would stay visible until the new request finishes.
        favorites.clear();
        adapter.items = favorites;
        adapter.notifyDataSetChanged();

        // Runs on every resume, so coming back from a detail screen refreshes the list.
        loadFavorites();
    }

    /**
     * Init activity
     */
    @Override
    public void initViews() {

        // Init item presenter
        itemPresenter = new ContentActionHandler(this, this);

        // Set Material design toolbar
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only applied when setSupportActionBar produced an action bar; with none, the toolbar
            // keeps its defaults.
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_back);

        // Set toolbar title
        toolbarTitle.setText(getString(R.string.favs_title));

        // Toolbar search button click
        ImageButton searchBtn = toolbar.findViewById(R.id.search_ib);
        // The toolbar's search button is looked up inside the toolbar layout, not bound by
        // ButterKnife.
        searchBtn.setOnClickListener(new FavsHomeClickListener(this));

        // Chromecast button click
        mediaRouteBtn.setVisibility(View.VISIBLE);
        // Uses the application context rather than the activity to wire the cast button to the
        // cast framework.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteBtn);

        // init adapter
        adapter = new CatalogListAdapter(this, new ArrayList<>(), this);

        // Despite the variable name, this is a single vertical column, not a grid.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Load favorites
     */
    public final void loadFavorites() {

        // An empty string means no session is stored, which makes the check below stop before any
        // request.
        String token = SessionUtils.getPreferenceOrDefault(this, "session_token", "");

        // With no token nothing is loaded and the loader is not shown, so the list stays empty
        // after onResume cleared it.
        if (token.isEmpty()) {
            return;
        }

        // Show progress
        loaderPb.setVisibility(View.VISIBLE);

        // Load favorites
        FavsTask fragment = getPresenter();
        if (fragment == null)
            throw null;
        // The callback gets the presenter, this activity and the session token, so the result can
        // reach the presenter and the screen.
        new AppService(this).fetchLoginToken(new FavsLoadCallback(fragment, this, token));
    }

    // Hide progress loader
    @Override
    public void hideProgress() {
        loaderPb.setVisibility(View.GONE);
    }

    /**
     * Handle API ERROR
     */
    public void handleError(Throwable e) {

        // Hiding the loader first keeps the spinner from staying on screen behind the dialog.
        loaderPb.setVisibility(View.GONE);

        String title, message, closeTitle;

        // The special cases are chosen by exact text match against localized string resources, and
        // only when the error has a message.
        if (e.getMessage() != null) {

            if (e.getMessage().equals(getString(R.string.error_network))) {

                title = getString(R.string.network_title_text);
                message = getString(R.string.network_description_text);
                closeTitle = getString(R.string.error_close_title);
                // The empty action means closing the dialog does nothing more, and the return
                // skips the generic alert.
                showAlertDialog(title, message, closeTitle, false, new OnActionListener() {
                    @Override
                    public void onAction() {

                    }
                });
                return;
            }

            // Log out user if session is expired
            if (e.getMessage().equals(getString(R.string.error_session_expired))) {
                Log.d(TAG, "Session expired");
                // The session is cleared before opening the walkthrough, so the next load sees an
                // empty token and makes no request.
                SessionUtils.clearSession(this);
                Navigator.openWalkthrough(this);
                return;
            }
        }

        // Fallback for any other error; if getMessage() is null, the alert is shown with a null
        // message.
        title = getString(R.string.error_title);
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
        return R.layout.activity_favs;
    }

    /**
     * Show progress loader
     */
    @Override
    public void showProgress() {
        loaderPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadRemove(final Item item) {

        // Removal is asked for through the download-remove callback and is confirmed first, so one
        // tap cannot remove a favorite.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.drawer_favs_title);
        builder.setMessage(R.string.favs_delete_message_title);
        builder.setPositiveButton(R.string.favs_remove_message_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loaderPb.setVisibility(View.VISIBLE);
                // The loader is shown before the action starts; hideProgress or an error handler
                // must hide it again.
                itemPresenter.prepareAction("favs", item);
            }
        });
        // A null listener on the cancel button means cancelling only closes the dialog.
        builder.setNegativeButton(R.string.account_logout_alert_cancel_title, null);
        builder.show();
    }

    /**
     * Download toggle
     */
    @Override
    public void onDownloadToggle(Item item) {
        // no need to implement
    }

    /**
     * Builds an explicit intent for this screen from any caller's context, with no extras.
     */
    public static Intent createIntent(Context from) {
        return new Intent(from, FavsActivity.class);
    }

    /**
     * Show error dialog
     */
    public void showErrorDialog(Throwable e) {
        loaderPb.setVisibility(View.GONE);
        // Unlike handleError, this shows the raw message with no network or session-expired
        // handling.
        showAlertDialog(getString(R.string.error_title), e.getMessage(), getString(R.string.error_close_title), false, new OnActionListener() {
            @Override
            public void onAction() {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow acts exactly like the system back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
