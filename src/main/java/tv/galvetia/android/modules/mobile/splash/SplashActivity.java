/*
 * Splash screen that goes fullscreen and, on every resume, requests a login token with a
 * SplashConfigCallback carrying the platform, selected language and device country.
 * navigateOnStart deletes downloaded videos whose lease has run out, then after one second opens
 * either the walkthrough or the main screen. onConfigError decides whether to first show a network
 * alert, whose action continues into navigateOnStart, or to navigate right away. The delayed
 * navigation is cancelled in onDestroy through the shared handler field.
 */
package tv.galvetia.android.modules.mobile.splash;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.download.DownloadListTypeToken;
import app.download.VideoDownloadManager;
import app.model.Item;
import app.navigation.Navigator;
import app.splash.SplashConfigCallback;
import app.splash.SplashPresenter;
import app.ui.fragment.BaseActivity;
import app.util.AppUtils;
import app.util.NavigationMode;
import app.util.SessionUtils;

@RequiresPresenter(SplashPresenter.class)
public class SplashActivity extends BaseActivity<SplashPresenter>  {
    public static String TAG = SplashActivity.class.getSimpleName();

    @BindView(R.id.splash_content_layout)
    public View contentLayout;

    /**
     * Created in navigateOnStart and used again in onDestroy to cancel the pending navigation.
     */
    private Handler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        // Hides the status and navigation bars; the sticky immersive flag lets a swipe show them
        // briefly before they hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        contentLayout.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onResume() {
        super.onResume();

        SplashPresenter presenter = createPresenter();
        String state = AppUtils.getSelectedLanguage();
        String country1 = Locale.getDefault().getCountry();
        // TV devices report "smarttv", everything else "mobile".
        String platform = AppUtils.isTvDevice(this) ? "smarttv" : "mobile";
        new AppService(this).fetchLoginToken(new SplashConfigCallback(presenter, this, platform, state, country1));
    }

    public void navigateOnStart() {
        // remove downloaded files whose lease time has expired
        VideoDownloadManager downloadManager = VideoDownloadManager.instance;
        Gson jsonParser = new Gson();
        // The saved downloads list is JSON; an empty string leaves items as an empty list, so
        // every file is then skipped.
        Type listType = new DownloadListTypeToken(downloadManager).getType();
        List<Item> items = new ArrayList<>();
        String downloadsJson = SessionUtils.getDownloadedList(downloadManager.application);
        if (downloadsJson.length() > 0) {
            items = (List<Item>) jsonParser.fromJson(downloadsJson, listType);
        }
        for (File file : downloadManager.getAllDownloadedFiles()) {
            String itemId = "";
            long downloadTime = 0L;
            // Matches the file's derived video id against each saved item; if several match, the
            // last one's id and time win.
            for (Item item : items) {
                if (downloadManager.toVideoId(file.getName()).equals(item.id)) {
                    downloadTime = item.downloadedMillis;
                    itemId = item.id;
                }
            }
            // Files with no matching item keep a time of 0 and are left on disk.
            if (downloadTime > 0L && itemId.length() > 0) {
                String leaseTime = SessionUtils.getPreferenceOrDefault(downloadManager.application, "downloads_lease_time", "");
                int leaseDays = 0;
                try {
                    // An empty or non-numeric lease preference leaves leaseDays at 0, so expiry
                    // equals the download time and the file is deleted as soon as any time has
                    // passed.
                    leaseDays = Integer.parseInt(leaseTime);
                } catch (NumberFormatException e) {
                    Log.d("f", "CustomDownloadManager NumberFormatException DOWNLOADS_LEASE_TIME Could not parse = " + e);
                }
                Calendar expiry = Calendar.getInstance();
                expiry.setTimeInMillis(downloadTime);
                // Example: a download at noon on day 1 with a lease of 7 gives an expiry of noon
                // on day 8; after that moment the item is removed through deleteDownload.
                expiry.add(Calendar.DAY_OF_MONTH, leaseDays);
                if (System.currentTimeMillis() > expiry.getTimeInMillis()) {
                    downloadManager.deleteDownload(itemId);
                }
            }
        }

        // Navigation waits 1000 ms; the callback is posted on this handler so onDestroy can remove
        // it.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String forceWalkthrough = SessionUtils.getPreferenceOrDefault(SplashActivity.this, "force_walkthrough", "");
                String sessionToken = SessionUtils.getPreferenceOrDefault(SplashActivity.this, "session_token", "");
                // The walkthrough opens only when force_walkthrough is exactly "true" and there is
                // no saved session token; every other case opens the main screen.
                if(forceWalkthrough.equals("true") && sessionToken.isEmpty())
                    Navigator.openWalkthrough(SplashActivity.this);
                else
                    Navigator.openMain(SplashActivity.this, NavigationMode.NONE, true, true);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        // Removes every pending callback, including the delayed navigation, so it cannot start
        // another screen after this one is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void onConfigError(Throwable       t) {
        // Only an error whose message equals the network error string shows the alert, and
        // navigation then waits for its action. Any other error, including one with a null
        // message, navigates immediately.
        if(t.getMessage() != null && t.getMessage().equals(getString(R.string.error_network))) {
            showAlertDialog(getString(R.string.network_title_text), getString(R.string.network_description_text), getString(R.string.error_close_title), false, new BaseActivity.OnActionListener() {
                @Override
                public void onAction() {
                    navigateOnStart();
                }
            });
        }
        else {
            Log.d(TAG, "Errrorrr app config request");
            navigateOnStart();
        }
    }
}
