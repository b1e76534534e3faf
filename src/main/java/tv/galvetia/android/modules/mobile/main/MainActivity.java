/*
 * Home screen of the app: it sets up a toolbar with search and Cast buttons, a vertical list fed
 * by CatalogListAdapter, pull-to-refresh and a navigation drawer, then starts the home, category
 * and announcement loads. Each load first calls AppService.fetchLoginToken and hands the result to
 * a callback object that holds a presenter and this activity. Methods that fill the drawer, stop
 * spinners or show error dialogs are public and are not called from within this class.
 * menuCategories is shared between setupDrawerMenu, which builds the drawer, and onMenuItemClick,
 * which maps a clicked id back into that list. initViews must run first, because clicks and loads
 * use adapter, loaderPb and itemActionHandler.
 */
package tv.galvetia.android.modules.mobile.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.modules.mobile.downloads.DownloadsActivity;
import tv.galvetia.android.modules.mobile.favs.FavsActivity;
import tv.galvetia.android.modules.mobile.keep_watching.KeepWatchingActivity;
import tv.galvetia.android.modules.mobile.language.LanguageActivity;
import tv.galvetia.android.modules.mobile.terms.TermsActivity;
import tv.galvetia.android.telemuslim.R;

import app.ui.action.ContentActionHandler;
import app.ui.action.ItemActionSheet;
import app.ui.fragment.BaseActivity;
import app.catalog.list.CatalogListAdapter;
import app.navigation.Navigator;
import app.util.NavigationMode;
import app.util.SessionUtils;
import app.api.AppService;
import app.main.AccountClickListener;
import app.main.AnalyticsCallback;
import app.main.AnnouncementHandler;
import app.main.CategoriesCallback;
import app.main.ConfirmClickListener;
import app.main.FacebookClickListener;
import app.main.FavouriteToggleCallback;
import app.main.GooglePlusClickListener;
import app.main.HomeClickListener;
import app.main.HomeContentHandler;
import app.main.MainPresenter;
import video.app.core.features.mobile.main.RatingReviewClickListener;
import app.main.TwitterClickListener;
import app.main.VimeoClickListener;
import app.main.YoutubeClickListener;
import app.model.Category;
import app.model.ContentType;
import app.model.ElementType;
import app.model.Item;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import timber.log.Timber;
import common.helper.view.actionbar.LogMessageBuilder;

/**
 * The activity implements every listener interface it needs, so it passes itself as the listener
 * to the adapter, the swipe layout, the drawer, each menu item, ContentActionHandler and the item
 * action sheet.
 */
@RequiresPresenter(MainPresenter.class)
public class MainActivity extends BaseActivity<MainPresenter> implements NavigationView.OnNavigationItemSelectedListener, CatalogListAdapter.CatalogRowListener, SwipeRefreshLayout.OnRefreshListener, MenuItem.OnMenuItemClickListener, ContentActionHandler.ContentActionCallback, ItemActionSheet.ItemActionListener {
    /**
     * Used as the log tag in onUserViewingListError.
     */
    public static String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer;
    @BindView(R.id.navigation_view)
    public NavigationView navigationView;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in initViews with an empty list; onDestroy cancels its carouselTimer.
     */
    public CatalogListAdapter adapter;
    @BindView(R.id.home_recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;
    @BindView(R.id.chromecast_btn)
    public MediaRouteButton mediaRouteBtn;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Only read in this class, in onUserViewingListError, where it replaces the adapter's items.
     */
    public List<Item> viewingList;
    /**
     * Holds the categories last passed to setupDrawerMenu, in the same order as their drawer
     * entries; onMenuItemClick turns a clicked item id into an index into this list, so the two
     * must stay in step.
     */
    public List<Category> menuCategories = new ArrayList<>();
    /**
     * Double-back-to-exit flag: set by the first back press and cleared 2000 ms later by a delayed
     * task.
     */
    public boolean backPressedOnce;
    /**
     * Built in initViews with this activity as both context and callback; onItemClick,
     * onItemSelected and onItemAction all go through it.
     */
    public ContentActionHandler itemActionHandler;

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        // Must be created before any list click can arrive, since onItemClick dereferences it for
        // playback.
        itemActionHandler = new ContentActionHandler(this, this);

        // toolbar as action bar
        setSupportActionBar(toolbar);

        // custom action bar
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            LogMessageBuilder.configureActionBar(supportActionBar, false, false, false);
        }

        // search button
        ImageButton searchButton = toolbar.findViewById(tv.galvetia.android.telemuslim.R.id.search_ib);
        searchButton.setOnClickListener(new HomeClickListener(this));

        //cast
        mediaRouteBtn.setVisibility(View.VISIBLE);
        // Connects the button to the Cast framework so it can list and select cast devices.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteBtn);

        // adapter
        adapter = new CatalogListAdapter(this, new ArrayList<>(), this);

        // recyclerview

        LinearLayoutManager recyclerViewlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerViewlayoutManager);
        // The list is not declared fixed-size, so RecyclerView re-measures itself when rows are
        // added or removed.
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);

        // The same color is given twice, so the refresh spinner shows a single color.
        swipeRefreshLayout.setColorSchemeResources(tv.galvetia.android.telemuslim.R.color.app_gradient_green, tv.galvetia.android.telemuslim.R.color.app_gradient_green);
        swipeRefreshLayout.setOnRefreshListener(this);

        // drawer menu setup
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        // syncState sets the toolbar's drawer icon to match whether the drawer is open at this
        // moment; the toggle was added as a listener just before so the icon also follows later
        // opens and closes.
        drawerToggle.syncState();
        // This listener always returns false; real drawer handling happens in onMenuItemClick,
        // which setupDrawerMenu attaches to each entry.
        navigationView.setNavigationItemSelectedListener(this);

        // An empty session token is treated as signed out here and in onItemClick and
        // onMenuItemClick.
        String session_token = SessionUtils.getPreferenceOrDefault(this, "session_token", "");

        TextView accountTv = findViewById(tv.galvetia.android.telemuslim.R.id.account_tv);
        // The header shows the sign-in title when signed out and the account title otherwise,
        // based on the token at setup time.
        String myAccount = session_token.isEmpty() ? getString(R.string.drawer_session_title) : getString(R.string.drawer_my_account_title);
        accountTv.setText(myAccount);

        View accountView = findViewById(tv.galvetia.android.telemuslim.R.id.drawer_header_layout);
        // The listener is given the token string read once during setup.
        accountView.setOnClickListener(new AccountClickListener(this, session_token));

        ImageButton facebookIb = navigationView.findViewById(tv.galvetia.android.telemuslim.R.id.facebook_ib);
        facebookIb.setOnClickListener(new FacebookClickListener(this));

        ImageButton youtubeIb = navigationView.findViewById(tv.galvetia.android.telemuslim.R.id.youtube_ib);
        youtubeIb.setOnClickListener(new YoutubeClickListener(this));

        ImageButton twitterIb = navigationView.findViewById(tv.galvetia.android.telemuslim.R.id.twitter_ib);
        twitterIb.setOnClickListener(new TwitterClickListener(this));

        ImageButton vimeoIb = navigationView.findViewById(tv.galvetia.android.telemuslim.R.id.vimeo_ib);
        vimeoIb.setOnClickListener(new VimeoClickListener(this));

        ImageButton googleIb = navigationView.findViewById(tv.galvetia.android.telemuslim.R.id.google_ib);
        googleIb.setOnClickListener(new GooglePlusClickListener(this));

        // data
        refreshContent(View.VISIBLE);
        MainPresenter presenter = createPresenter();
        // Drawer categories are fetched separately from the home content, through their own token
        // fetch and CategoriesCallback.
        new AppService(this).fetchLoginToken(new CategoriesCallback(presenter, MainActivity.this));


        // handle announcements
        Intent intent = getIntent();
        // Announcements are skipped when the launching intent carries intent_from_walktrough set
        // to true; the extra defaults to false, so a missing extra still fetches them.
        boolean isWalktrough = intent.getBooleanExtra("intent_from_walktrough", false);
        if (!isWalktrough) {
            new AppService(this).fetchLoginToken(new AnnouncementHandler(createPresenter(), MainActivity.this));
        }

        // handle deeplinks
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper so it runs after initViews returns and the screen is set up;
        // it then forwards the same deepLink extra to DetailActivity, and does nothing when the
        // extra is absent.
        handler.post(new Runnable() {
            public void run() {
                Intent intent = getIntent();
                if (intent.getStringExtra("deepLink") != null) {
                    String deeplink = intent.getStringExtra("deepLink");
                    intent = new Intent(MainActivity.this, DetailActivity.class);
                    intent.putExtra("deepLink", deeplink);
                    startActivity(intent);
                }
            }
        });

        // check if we need to ask for google play review
        String requestReviewMessage = SessionUtils.getPreferenceOrDefault(this, "request_review", "");
        // The interval is a string in the settings preferences and is parsed below; an empty
        // string skips the review check.
        String reviewInterval = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("request_review_interval", "");

        boolean reviewChecked = false;

        // The prompt needs request_review to be exactly "true" and a non-empty interval. A
        // non-numeric interval throws NumberFormatException, which is printed, and reviewChecked
        // stays false.
        if (requestReviewMessage.equals("true") && !reviewInterval.isEmpty()) {
            try {
                int riVal = Integer.parseInt(reviewInterval);
                if (riVal > 0) {

                    SharedPreferences prefs_start = getSharedPreferences("settings", Context.MODE_PRIVATE);
                    int number_of_sessions = prefs_start.getInt("number_of_sessions", 0);
                    int lastVersionNumberForReview = prefs_start.getInt("last_version_number_for_review", 0);

                    // The prompt fires when the session count is a multiple of the interval. With
                    // interval 5, sessions 10 gives 10 % 5 == 0 and shows it, and sessions 7 does
                    // not. A count of 0 also passes.
                    if ((number_of_sessions % riVal) == 0) {
                        // A stored value of -1 turns the prompt off even when the session count
                        // matches.
                        if (-1 != lastVersionNumberForReview) {
                            String message = getString(R.string.rating_title) + " " + getString(R.string.app_name) + "?";
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(message);
                            builder.setMessage(R.string.rating_message_title);
                            builder.setPositiveButton(R.string.rating_review_title, new RatingReviewClickListener(MainActivity.this));
                            builder.setNegativeButton(R.string.rating_not_now_title, new ConfirmClickListener(this));
                            builder.show();

                        }
                    }
                    // Set for any positive interval, whether or not the dialog was shown, so the
                    // session counter below is kept.
                    reviewChecked = true;
                }
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }
        }

        // reset the session counter unless a valid review interval was checked
        if (!reviewChecked) {
            // With the prompt off, an interval of 0 or less, or an unparsable interval, the
            // session counter is reset to 0.
            SessionUtils.setNumberOfSessions(MainActivity.this, 0);
        }

        // check google play update
        // The factory hands back the app-wide update manager for the application context.
        Context applicationContext = getApplicationContext();
        // Falls back to the activity itself if the application context is null.
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(applicationContext == null ? this : applicationContext);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Only the success path is handled; a failed lookup triggers nothing here.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> onAppUpdateInfo(appUpdateManager, appUpdateInfo));
    }

    /**
     * progressVisibility lets callers choose the loader: initViews and onResume pass VISIBLE, and
     * onRefresh passes GONE because the swipe spinner already shows. The loader's visibility is
     * set right after the request starts, not when it completes.
     */
    public final void refreshContent(int progressVisibility) {
        MainPresenter presenter = createPresenter();
        new AppService(this).fetchLoginToken(new HomeContentHandler(presenter, this));
        loaderPb.setVisibility(progressVisibility);
    }

    /**
     * Item ids and orders count up from 0: favourites 0, keep watching 1, downloads 2 if enabled,
     * then one entry per category, then language, terms, help and a blank entry. With downloads on
     * and 3 categories, categories get ids 3 to 5, language 6, terms 7, help 8, blank 9, and
     * itemCount ends at 10. Groups are 100 for the first part, 200 for the settings entries and
     * 300 for the blank one.
     */
    public void setupDrawerMenu(List<Category> categories) {
        menuCategories = categories;

        int itemCount = 0;

        // drawer menu setup
        Menu menu = navigationView.getMenu();
        // Clearing first keeps repeated calls, including clearDrawerMenu, from stacking duplicate
        // entries.
        menu.clear();
        menu.add(100, itemCount, itemCount++, getString(R.string.drawer_favs_title));

        menu.add(100, itemCount, itemCount++, getString(R.string.drawer_keep_watching_title));

        // onMenuItemClick reads downloads_active again to work out the category offset; if the
        // flag changes between building and clicking, the computed category index moves by one.
        String downloadsVisible = SessionUtils.getPreferenceOrDefault(this, "downloads_active", "");
        if (downloadsVisible.equals("true")) {
            menu.add(100, itemCount, itemCount++, getString(R.string.drawer_download_title));
        }

        for (Category category : categories) {
            menu.add(100, itemCount, itemCount++, category.name);
        }

        menu.add(200, itemCount, itemCount++, getString(R.string.drawer_change_language_title));
        menu.add(200, itemCount, itemCount++, getString(R.string.drawer_terms_title));
        menu.add(200, itemCount, itemCount++, getString(R.string.drawer_help_title));
        // The group-300 entry matches no branch in onMenuItemClick, so clicking it only returns
        // false.
        menu.add(300, itemCount, itemCount++, "");

        for (int i = 0; i < itemCount; i++) {
            // Every entry gets this activity as its click listener and is left unchecked;
            // itemCount equals the number of entries added, so the loop covers them all by
            // position.
            menu.getItem(i).setOnMenuItemClickListener(this).setChecked(false);
        }
    }

    /**
     * Dispatches on elementType: CATEGORY goes to detail for series and to a dynamic category
     * otherwise; CAROUSEL and LINK go through openLinkItem; VIDEO opens the queue popup;
     * SUBSCRIPTION goes to payment info if signed in and to signup otherwise; category content and
     * keep-watching rows may start playback directly. Any other type is ignored.
     */
    @Override
    public void onItemClick(Item item) {
        // do not act if no elementType was found
        if (item.elementType == null) {
            return;
        }
        if (!item.elementType.equals(ElementType.CATEGORY)) {
            if (item.elementType.equals(ElementType.CAROUSEL) || item.elementType.equals(ElementType.LINK)) {
                openLinkItem(item);
            } else if (item.elementType.equals(ElementType.VIDEO)) {
                showQueuePopup(item);
            } else if (item.elementType.equals(ElementType.SUBSCRIPTION)) {
                String session_token = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
                if (session_token.length() > 0) {
                    Navigator.openPayInfo(this, NavigationMode.NONE, false, true);
                } else {
                    Navigator.openSignup(this, NavigationMode.NONE, false);
                }
            } else if (item.elementType.equals(ElementType.CATEGORY_CONTENT) || item.elementType.equals(ElementType.CATEGORY_COLUMN)) {
                // An item whose assetType is "stream" plays at once through the action handler,
                // with progress checking off and the loader shown; the early return skips the
                // other branches.
                if (item.assetType != null && item.assetType.equals("stream")) {
                    item.hasToCheckProgress = false;
                    loaderPb.setVisibility(View.VISIBLE);
                    itemActionHandler.prepareAction("play", item);
                    return;
                } else if ((item.type != null && item.type.toLowerCase().equals(ContentType.SERIES.getStringValue()))
                        || !item.categoryContentType.equals("category")) {
                    Navigator.openDetail(this, NavigationMode.NONE, item);
                } else {
                    Navigator.openDynamicCategory(this, NavigationMode.NONE, item);
                }
            } else if (item.elementType.equals(ElementType.KEEP_WATCHING)) {
                if (item.isSeries) {
                    // Keep-watching series play straight away with progress checking on;
                    // non-series keep-watching items open detail instead.
                    item.hasToCheckProgress = true;
                    loaderPb.setVisibility(View.VISIBLE);
                    itemActionHandler.prepareAction("play", item);
                } else {
                    Navigator.openDetail(this, NavigationMode.NONE, item);
                }
            }
        } else {
            if (item.type != null && item.type.toLowerCase().equals(ContentType.SERIES.getStringValue())) {
                Navigator.openDetail(this, NavigationMode.NONE, item);
            } else {
                Navigator.openDynamicCategory(this, NavigationMode.NONE, item);
            }
        }
    }

    /**
     * Links have the form type:target. "item:abc" sets the id to "abc" and opens detail.
     * "category:42" sets the id to "42", fills an empty title with the watch-now string and opens
     * a dynamic category. Other types, and links with no colon or a null link, do nothing. Only
     * the part between the first and second colon is used, so "item:a:b" gives target "a". The
     * passed item itself is changed.
     */
    public final void openLinkItem(Item item) {

        String content = item.link;
        if (content == null)
            return;
        if (content.contains(":")) {
            String type = content.split(":")[0];
            String target = content.split(":")[1];

            item.id = target;// the link target becomes the item id
            if (type.equals("item")) {
                Navigator.openDetail(this, NavigationMode.NONE, item);
            } else if (type.equals("category")) {
                if (item.title.length() == 0) {
                    item.title = getString(R.string.detail_watch_now_title);
                }
                Navigator.openDynamicCategory(this, NavigationMode.NONE, item);
            }
        }

    }

    /**
     * Starts an immediate update only when one is available, its priority is 1 or more, and the
     * immediate type is allowed. A priority of 0 or null does nothing. 1001 is the request code
     * for the update flow's result.
     */
    public void onAppUpdateInfo(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        Timber.d("appUpdateInfoTask.addOnSuccessListener - update info ok");
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            Integer priority = appUpdateInfo.updatePriority();
            if (priority != null && priority >= 1) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // update
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 1001);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set exits through the normal back handling.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, getString(R.string.back_exit_alert_double_back_message_title), Toast.LENGTH_SHORT).show();
        // The delayed reset means two presses more than 2000 ms apart each show the toast again
        // instead of exiting.
        new Handler().postDelayed(() -> backPressedOnce = false, 2000);
    }

    @Override
    public void onDestroy() {
        // Cancels the adapter's carousel timer so it stops firing once the activity is gone, and
        // drops the reference.
        if (adapter != null && adapter.carouselTimer != null) {
            adapter.carouselTimer.cancel();
            adapter.carouselTimer = null;
        }
        super.onDestroy();
    }

    public void onEmptyList() {
    }

    /**
     * Pull-to-refresh reloads the home content; the swipe spinner stands in for the loader.
     */
    @Override
    public void onRefresh() {
        refreshContent(View.GONE);
    }

    /**
     * Drawer entries are handled by onMenuItemClick, which every entry gets as its own listener;
     * returning false leaves the entries unchecked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Group 100 entries are matched by id, using the numbering from setupDrawerMenu. When
        // signed out, favourites and keep watching show a dialog offering signup and return early,
        // so the drawer stays open unless signup is chosen. When signed in, they open their
        // screens and reach closeDrawer at the end of the block.
        if (menuItem.getGroupId() == 100) {
            String session_token = SessionUtils.getPreferenceOrDefault(this, "session_token", "");

            if (menuItem.getItemId() == 0) {
                if (session_token.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(R.string.drawer_favs_title);
                    builder.setMessage(R.string.drawer_favs_alert_message_title);
                    builder.setPositiveButton(R.string.drawer_alert_register_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Navigator.openSignup(MainActivity.this, NavigationMode.NONE, false);
                            drawer.closeDrawer(Gravity.START);
                        }
                    });
                    builder.setNegativeButton(R.string.drawer_alert_continue_title, null);
                    builder.show();
                    return false;
                } else {
                    NavigationMode mode = NavigationMode.NONE;
                    Intent i = FavsActivity.createIntent(this);
                    startActivity(i);
                    Navigator.applyTransition(this, mode);
                }
            } else if (menuItem.getItemId() == 1) {
                if (session_token.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(R.string.drawer_keep_watching_title);
                    builder.setMessage(R.string.drawer_keep_watching_alert_message_title);
                    builder.setPositiveButton(R.string.drawer_alert_register_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Navigator.openSignup(MainActivity.this, NavigationMode.NONE, false);
                            drawer.closeDrawer(Gravity.START);
                        }
                    });
                    builder.setNegativeButton(R.string.drawer_alert_continue_title, null);
                    builder.show();
                    return false;
                } else {
                    NavigationMode mode = NavigationMode.NONE;
                    Intent i = KeepWatchingActivity.createIntent(this);
                    startActivity(i);
                    Navigator.applyTransition(this, mode);
                }
            } else {

                //was the download option added?
                boolean downloadVisible = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("downloads_active", "").equals("true");

                // Categories start at id 2, or at id 3 when a downloads entry sits before them.
                // With downloads on, id 4 maps to index 1, the second category.
                int indexAdjustment = 2;

                if (downloadVisible) {

                    if (menuItem.getItemId() == 2) {

                        String subscribed = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("subscribed", "");

                        // Downloads need a session token and subscribed set to "true". Otherwise
                        // the dialog's OK leads to signup when signed out, to payment info when
                        // force_payment is "true", and in all cases closes the drawer.
                        if (session_token.isEmpty() || !subscribed.equals("true")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(R.string.drawer_download_title);
                            builder.setMessage(R.string.downloads_not_registered_message_title);
                            builder.setPositiveButton(R.string.downloads_ok_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // session_token is captured from the enclosing method, so the
                                    // dialog uses the token as it was when the entry was clicked.
                                    if (session_token.isEmpty()) {
                                        Navigator.openSignup(MainActivity.this, NavigationMode.NONE, false);
                                    } else {
                                        String force_payment = SessionUtils.getPreferenceOrDefault(MainActivity.this, "force_payment", "false");
                                        if (force_payment.equals("true")) {
                                            Navigator.openPayInfo(MainActivity.this, NavigationMode.NONE, false, true);
                                        }
                                    }
                                    drawer.closeDrawer(Gravity.START);

                                }
                            });
                            builder.setNegativeButton(R.string.drawer_alert_continue_title, null);
                            builder.show();
                        } else {
                            NavigationMode mode = NavigationMode.NONE;
                            Intent i = DownloadsActivity.createIntent(this);
                            startActivity(i);
                            Navigator.applyTransition(this, mode);
                            drawer.closeDrawer(Gravity.START);

                        }

                        return false;

                    }

                    indexAdjustment++;
                }


                // Only checks that the category list is non-empty; the index comes straight from
                // the item id minus the offset.
                if (menuCategories.size() > 0) {
                    int index = menuItem.getItemId() - indexAdjustment;
                    Category cat = menuCategories.get(index);
                    String catId = cat.id;

                    Item item = new Item();
                    item.id = catId;
                    item.title = cat.name;

                    drawer.closeDrawer(Gravity.START);

                    Navigator.openDynamicCategory(this, NavigationMode.NONE, item);
                }


                return false;
            }
            drawer.closeDrawer(Gravity.START);

        } else if (menuItem.getGroupId() == 200) {
            drawer.closeDrawer(Gravity.START);

            // Group 200 entries are matched by title rather than id, because their ids move with
            // the number of categories and the downloads entry.
            if (menuItem.getTitle().equals(getString(R.string.drawer_help_title))) {
                Navigator.openHelp(this, NavigationMode.NONE, false);
            } else if (menuItem.getTitle().equals(getString(R.string.drawer_terms_title))) {
                NavigationMode mode = NavigationMode.NONE;
                Intent i = TermsActivity.createIntent(this);
                startActivity(i);
                Navigator.applyTransition(this, mode);
            } else if (menuItem.getTitle().equals(getString(R.string.drawer_change_language_title))) {
                NavigationMode mode = NavigationMode.NONE;
                Intent i = LanguageActivity.createIntent(this);
                startActivity(i);
                Navigator.applyTransition(this, mode);
            }
        }
        // Always returns false, so no entry stays checked.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the app-wide sessionActive flag is set, the content reloads with the loader visible
        // and the flag is cleared, so each time the flag is set causes only one reload.
        if (MCNCApp.instance.sessionActive) {
            refreshContent(View.VISIBLE);
            MCNCApp.instance.sessionActive = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops both the loader and the swipe spinner. A message equal to the error_network string
     * gets the network title and text; any other error shows its own message. Both action
     * listeners are empty, so the button only closes the dialog.
     */
    public void showLoadError(Throwable throwable) {

        loaderPb.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

        String title;
        String message;
        String buttonTitle;
        OnActionListener actionListener;

        if (throwable.getMessage() != null && throwable.getMessage().equals(getString(tv.galvetia.android.telemuslim.R.string.error_network))) {
            title = getString(tv.galvetia.android.telemuslim.R.string.network_title_text);
            message = getString(tv.galvetia.android.telemuslim.R.string.network_description_text);
            buttonTitle = getString(tv.galvetia.android.telemuslim.R.string.error_close_title);
            actionListener = new OnActionListener() {
                @Override
                public void onAction() {
                }
            };
        } else {
            title = getString(tv.galvetia.android.telemuslim.R.string.error_title);
            message = throwable.getMessage();
            buttonTitle = getString(tv.galvetia.android.telemuslim.R.string.error_close_title);
            actionListener = new OnActionListener() {
                @Override
                public void onAction() {
                }
            };
        }
        showAlertDialog(title, message, buttonTitle, false, actionListener);
    }

    /**
     * Puts viewingList into the adapter, redraws the list and stops both spinners.
     */
    public void onUserViewingListError() {
        Log.d(TAG, "onGetUserViewingListError error!!!");
        adapter.items = viewingList;
        adapter.notifyDataSetChanged();
        loaderPb.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showProgress() {
        loaderPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loaderPb.setVisibility(View.GONE);
    }

    /**
     * Unlike showLoadError, this hides the loader but leaves the swipe spinner as it is; the close
     * button does nothing beyond closing the dialog.
     */
    public void showGenericError(Throwable throwable) {
        loaderPb.setVisibility(View.GONE);
        showAlertDialog(getString(tv.galvetia.android.telemuslim.R.string.error_title), throwable.getMessage(), getString(tv.galvetia.android.telemuslim.R.string.error_close_title), false, new OnActionListener() {
            @Override
            public void onAction() {
            }
        });
    }

    /**
     * Same behavior as showGenericError: hides the loader and shows the message with a close
     * button that has no action.
     */
    public void showErrorDialog(Throwable throwable) {
        loaderPb.setVisibility(View.GONE);
        showAlertDialog(getString(tv.galvetia.android.telemuslim.R.string.error_title), throwable.getMessage(), getString(tv.galvetia.android.telemuslim.R.string.error_close_title), false, new OnActionListener() {
            @Override
            public void onAction() {
            }
        });
    }

    /**
     * Rebuilds the drawer with only the fixed entries and empties menuCategories, so the size
     * check in onMenuItemClick stops any category navigation.
     */
    public void clearDrawerMenu() {
        setupDrawerMenu(new ArrayList<>());
    }

    @Override
    public void startPlayback(String itemId, String sessionToken, String type) {
        loaderPb.setVisibility(View.VISIBLE);
        MainPresenter presenter = createPresenter();
        new AppService(this).fetchLoginToken(new FavouriteToggleCallback(presenter, this, sessionToken, itemId, type));
    }

    @Override
    public void startDownload(String itemId, String sessionToken, String type) {
        loaderPb.setVisibility(View.VISIBLE);
        MainPresenter presenter = createPresenter();
        new AppService(this).fetchLoginToken(new AnalyticsCallback(presenter, this, sessionToken, itemId, type));
    }

    @Override
    public void onItemSelected(Item item) {
        // Hands the item to the action handler with an empty action string.
        itemActionHandler.prepareAction("", item);
    }

    @Override
    public void onPlayItem(Item item) {
        // Shows the action sheet for the item; this activity is an
        // ItemActionSheet.ItemActionListener, and its onItemAction forwards choices to
        // itemActionHandler.performAction.
        ItemActionSheet actionSheet = ItemActionSheet.newInstance(item);
        actionSheet.show(getSupportFragmentManager(), ItemActionSheet.TAG);
    }

    @Override
    public void onLanguageChosen(Item item) {
        // Opens the queue popup for the item, as a VIDEO click does in onItemClick.
        showQueuePopup(item);
    }

    @Override
    public void onDownloadRemove(Item item) {

    }

    @Override
    public void onItemAction(String action, Item item) {
        // Passes the chosen action and item to the shared action handler.
        itemActionHandler.performAction(action, item);

    }

    @Override
    public void onDownloadToggle(Item item) {

    }
}
