/*
 * Application entry point that sets up app-wide services at startup and reacts to the whole app
 * moving between foreground and background. onCreate publishes the static instance, registers this
 * object with a new AppLifecycleObserver, creates the shared VideoDownloadManager and installs the
 * font interceptor. Coming to the foreground sends login-token requests and a beacon, then starts
 * a Timer that re-validates the stored session token every 30 seconds. Going to the background
 * sends another beacon and stops that timer. If a download is running, it saves that download to
 * the pending-downloads preference, then pauses, deletes and resets it.
 */
package tv.galvetia.android.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

import tv.galvetia.android.session.ForegroundLoginCallback;
import tv.galvetia.android.session.SessionRefresher;
import tv.galvetia.android.session.SessionTokenValidator;
import tv.galvetia.android.telemuslim.R;

import app.lifecycle.AppLifecycleObserver;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.ApiResultCallback;
import app.api.ObjectCallback;
import app.download.PendingListTypeToken;
import app.download.VideoDownloadManager;
import app.model.DownloadState;
import app.model.ChapterItem;
import app.network.ApiClient;
import app.util.SessionUtils;

public class MCNCApp extends MultiDexApplication implements AppLifecycleObserver.Listener {
    /**
     * Set in onCreate, so it is null until the Application has been created;
     * DAFirebaseMessagingService reads it.
     */
    public static MCNCApp instance = null;
    /**
     * Non-null only while the periodic token check is scheduled; only setupCheckSessionTokenLogic
     * and stopCheckSessionTokenTimer change it.
     */
    public Timer sessionTimer;

    public Activity currentActivity = null;

    public boolean sessionActive = false;

    /**
     * Static so the TimerTask can call it with the app passed in; it runs on the Timer's
     * background thread, not the main thread. An empty or missing stored token sends no request,
     * so nothing is checked until a session token is saved.
     */
    public static void doCheckSessionToken(MCNCApp app) {
        String newSessionToken = SessionUtils.getPreferenceOrDefault(app.getApplicationContext(), "session_token", "");
        if (newSessionToken.length() > 0) {
            Timber.d("checkSessionToken doCheckSessionToken sessionToken > 0 -> request to API");
            new AppService(app.getApplicationContext()).fetchLoginToken(new SessionTokenValidator(app, newSessionToken));
        }
    }

    //region AppLifecycleObserver
    @Override
    public void onBecameForeground() {
        Timber.d("onBecameForeground");
        String sessionToken = SessionUtils.getPreferenceOrDefault(MCNCApp.this.getApplicationContext(), "session_token", "");
        // The ForegroundLoginCallback request goes out only when a token is stored, while the
        // SessionRefresher request below is sent on every return to the foreground, so with a
        // token two requests are made.
        if (sessionToken.length() > 0) {
            new AppService(MCNCApp.this.getApplicationContext()).fetchLoginToken(new ForegroundLoginCallback(MCNCApp.this, sessionToken));
        }
        new AppService(MCNCApp.this.getApplicationContext()).fetchLoginToken(new SessionRefresher(MCNCApp.this));

        doBeaconAnalyticsSession("100");

        Timber.d("checkSessionToken setupCheckSessionTokenLogic");
        // The timer's first run has zero delay, so a token check also fires right away on each
        // return to the foreground.
        setupCheckSessionTokenLogic();
    }

    @Override
    public void onBecameBackground() {
        doBeaconAnalyticsSession("101");

        Timber.d("checkSessionToken stopCheckSessionTokenTimer");
        this.stopCheckSessionTokenTimer();

        if (VideoDownloadManager.instance.active) {
            Timber.d("doManageDownloadingProcessBecameBackground");
            VideoDownloadManager downloadManager = VideoDownloadManager.instance;
            // Store the running download in the pending list so it can be resumed later
            Gson gson = new Gson();
            // This is the list type Gson needs to read and write the generic
            // List<ChapterItem>.
            Type listType = new PendingListTypeToken(downloadManager).getType();
            List<ChapterItem> pendingDownloads = new ArrayList<>();
            String pendingJson = SessionUtils.getPendingDownloadsList(downloadManager.application);
            // An empty string means no saved list, and the current download then becomes the only
            // entry.
            if (pendingJson.length() > 0) {
                pendingDownloads = gson.fromJson(pendingJson, listType);
            }
            // Iterating over a copy lets entries be removed from the original without a
            // ConcurrentModificationException; every entry with the current video's id is dropped,
            // so after the add below that video appears exactly once.
            for (ChapterItem pendingDownload : new ArrayList<>(pendingDownloads)) {
                if (pendingDownload.item.id.equals(downloadManager.currentVideo.id)) {
                    pendingDownloads.remove(pendingDownload);
                }
            }
            // The record is filled from the manager's fields before changeState, deleteDownload
            // and reset run, so it holds the values of the download being interrupted.
            ChapterItem currentDownload = new ChapterItem();
            currentDownload.item = downloadManager.currentVideo;
            currentDownload.videoUrl = downloadManager.videoPath;
            currentDownload.fatherItem = downloadManager.pending;
            currentDownload.isChapter = downloadManager.autoRetry;
            currentDownload.selectedChapterTag = downloadManager.pendingPath;
            // The current download is added last, with what is needed to start it again.
            pendingDownloads.add(currentDownload);
            String updatedJson = gson.toJson(pendingDownloads, listType);
            SharedPreferences.Editor editor = downloadManager.application.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
            editor.putString("pending_downloads_list", updatedJson);
            // commit writes synchronously, so the list is stored before the download is paused and
            // deleted.
            editor.commit();
            downloadManager.changeState(DownloadState.PAUSE);
            downloadManager.deleteDownload(downloadManager.currentVideo.id);
            downloadManager.reset();
        }
    }
    //endregion

    //region Beacon analytics
    public final void doBeaconAnalyticsSession(String statType) {
        // Builds a relative beacon path and sends it through the beacon API client; the result
        // only reaches the log, so a failed beacon changes nothing else.
        StringBuilder urlBuilder = new StringBuilder();
        String referrerUrl = MCNCApp.class.getName();

        BeaconRequest beaconRequest = new BeaconRequest(getApplicationContext());
        ObjectCallback beaconRequestCallback = new ObjectCallback() {
            @Override
            public void onResult(boolean success, Object data, String error) {
                if (success) {
                    Timber.d("doBeaconAnalyticsSession success statType = " + statType);
                } else {
                    Timber.d("doBeaconAnalyticsSession error statType = " + statType);
                }
            }
        };
        String userId = SessionUtils.getPreferenceOrDefault(beaconRequest.context, "user_id", "");
        // A missing user id is sent as "0"; e.g. statType "100" with no stored user gives
        // "readbeacon.js?type=100&FREXTBS_ID=Telemuslim&device=..." with "&userId=0" further on.
        String beaconUserId = userId.isEmpty() ? "0" : userId;
        urlBuilder.append("readbeacon.js?type=");
        urlBuilder.append(statType);
        urlBuilder.append("&FREXTBS_ID=");
        urlBuilder.append("Telemuslim");
        urlBuilder.append("&device=");
        urlBuilder.append(beaconRequest.deviceType);
        urlBuilder.append("&deviceInfo=");
        urlBuilder.append(beaconRequest.deviceInfo).append("&userId=").append(beaconUserId).append("&country=");
        urlBuilder.append(beaconRequest.countryCode);
        urlBuilder.append("&language=");
        // The language parameter carries beaconRequest.appInfo, and url is the fully qualified
        // class name "tv.galvetia.android.common.app.MCNCApp".
        urlBuilder.append(beaconRequest.appInfo).append("&url=").append(referrerUrl).append("&custom=");
        String beaconUrl = urlBuilder.append("%22%7B%7D%22").toString();
        ApiClient.getBeaconApi(beaconRequest.context).sendBeacon(beaconUrl).enqueue(new ApiResultCallback(beaconRequest, beaconRequestCallback));
    }
    //endregion

    //region application lifecycle
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The check avoids planting a second DebugTree, which would log every message twice.
        if (Timber.treeCount() == 0) Timber.plant(new Timber.DebugTree());

        (AppLifecycleObserver.instance = new AppLifecycleObserver(this)).listeners.add(this);

        //FIREBASE DEEP LINKING
        // Subscribe to the deep linking topic
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.subscribeToTopic("deep_linking");
        // Created here so VideoDownloadManager.instance is set before onBecameBackground reads its
        // active flag.
        VideoDownloadManager.instance = new VideoDownloadManager(this);

        // Install the Calligraphy font interceptor
        CalligraphyInterceptor interceptor = new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.basecoat_regular)).setFontAttrId(R.attr.fontPath).build());
        ViewPump.init(ViewPump.builder().addInterceptor(interceptor).build());

        // Runs once per process start, since onCreate runs once per process, so the stored counter
        // grows by one each launch.
        SessionUtils.setNumberOfSessions(this, SessionUtils.getNumberOfSessions(this) + 1);
    }
    //endregion

    //region session methods
    public void setupCheckSessionTokenLogic() {
        // Cancelling first keeps repeated foreground events from stacking timers; a cancelled
        // Timer cannot be rescheduled, which is why a new one is made each time.
        stopCheckSessionTokenTimer();

        sessionTimer = new Timer();
        // With delay 0 and period 30000 ms the first check runs at once and then every 30 seconds,
        // on a fixed-rate schedule that tries to catch up when a run is late.
        sessionTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Timber.d("checkSessionToken doCheckSessionToken");
                doCheckSessionToken(MCNCApp.this);
            }
        }, 0, 30000L);
    }

    public void stopCheckSessionTokenTimer() {
        // Does nothing when no timer is scheduled, so onBecameBackground can call it even without
        // a prior foreground event.
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
    }

    //endregion
}
