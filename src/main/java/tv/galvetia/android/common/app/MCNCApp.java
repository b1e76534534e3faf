package tv.galvetia.android.common.app;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import d.v.b;

import f.c.e.j_2;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.galvetia.android.session.ForegroundLoginCallback;
import tv.galvetia.android.session.SessionRefresher;
import tv.galvetia.android.session.SessionTokenValidator;
import tv.galvetia.android.telemuslim.R;

import app.lifecycle.AppLifecycleObserver;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.BeaconResponseCallback;
import app.api.ObjectCallback;
import app.download.PendingDownloadListType;
import app.download.VideoDownloadManager;
import app.model.DownloadState;
import app.model.PendingDownload;
import app.util.SessionUtils;

/**
 * Application singleton and lifecycle listener. Coming to the foreground starts a session-token
 * check every 30 s; going to the background stops it and parks any running download in the pending
 * list.
 */
public class MCNCApp extends b implements AppLifecycleObserver.Listener {
    public static MCNCApp instance = null;
    public Timer sessionTimer;

    public Activity currentActivity = null;

    public boolean sessionActive = false;

    /**
     * Sends no request when no session token is stored, so logged-out users cause no API traffic.
     */
    public static void doCheckSessionToken(MCNCApp app) {
        String newSessionToken = SessionUtils.getPreferenceOrDefault(app.getApplicationContext(), "session_token", "");
        if (newSessionToken.length() > 0) {
            u.a.a.a("checkSessionToken doCheckSessionToken sessionToken > 0 -> request to API");
            new AppService(app.getApplicationContext()).execute(new SessionTokenValidator(app, newSessionToken));
        }
    }

    //region AppLifecycleObserver
    @Override
    public void onBecameForeground() {
        u.a.a.a("onBecameForeground");
        String sessionToken = SessionUtils.getPreferenceOrDefault(MCNCApp.this.getApplicationContext(), "session_token", "");
        if (sessionToken.length() > 0) {
            new AppService(MCNCApp.this.getApplicationContext()).execute(new ForegroundLoginCallback(MCNCApp.this, sessionToken));
        }
        // Runs on every foreground, even when no session token is stored.
        new AppService(MCNCApp.this.getApplicationContext()).execute(new SessionRefresher(MCNCApp.this));

        // Beacon type "100" is sent on foreground and "101" on background.
        doBeaconAnalyticsSession("100");

        u.a.a.a("checkSessionToken setupCheckSessionTokenLogic");
        setupCheckSessionTokenLogic();
    }

    @Override
    public void onBecameBackground() {
        doBeaconAnalyticsSession("101");

        u.a.a.a("checkSessionToken stopCheckSessionTokenTimer");
        this.stopCheckSessionTokenTimer();

        if (VideoDownloadManager.instance.active) {
            u.a.a.a("doManageDownloadingProcessBecameBackground");
            VideoDownloadManager downloadManager = VideoDownloadManager.instance;
            // Store the running download in the pending list so it can be resumed later
            j_2 gson = new j_2();
            // This is the list type Gson needs to read and write the generic
            // List<PendingDownload>.
            Type listType = new PendingDownloadListType(downloadManager).b;
            List<PendingDownload> pendingDownloads = new ArrayList<>();
            String pendingJson = SessionUtils.getPendingDownloads(downloadManager.context);
            if (pendingJson.length() > 0) {
                pendingDownloads = (List<PendingDownload>) gson.b(pendingJson, listType);
            }
            // Loops over a copy so that removing items does not throw
            // ConcurrentModificationException. Any older entry for the current item is dropped, so
            // the list holds at most one entry per item id.
            for (PendingDownload pendingDownload : new ArrayList<>(pendingDownloads)) {
                if (pendingDownload.item.id.equals(downloadManager.currentItem.id)) {
                    pendingDownloads.remove(pendingDownload);
                }
            }
            PendingDownload currentDownload = new PendingDownload();
            currentDownload.item = downloadManager.currentItem;
            currentDownload.downloadUrl = downloadManager.downloadUrl;
            currentDownload.downloadId = downloadManager.downloadId;
            currentDownload.progress = downloadManager.progress;
            currentDownload.fileSize = downloadManager.fileSize;
            // The current download is added last, with its progress and size at the moment of
            // pausing.
            pendingDownloads.add(currentDownload);
            String updatedJson = gson.g(pendingDownloads, listType);
            SharedPreferences.Editor editor = downloadManager.context.getSharedPreferences("settings", 0).edit();
            editor.putString("pending_downloads_list", updatedJson);
            // commit() writes synchronously, so the pending entry is saved before the download is
            // stopped and reset.
            editor.commit();
            downloadManager.updateState(DownloadState.PAUSE);
            downloadManager.stopDownload(downloadManager.currentItem.id);
            downloadManager.reset();
        }
    }
    //endregion

    //region Beacon analytics
    public final void doBeaconAnalyticsSession(String statType) {
        StringBuilder urlBuilder = new StringBuilder();
        String referrerUrl = MCNCApp.class.getName();

        BeaconRequest beaconRequest = new BeaconRequest(getApplicationContext());
        ObjectCallback beaconRequestCallback = new ObjectCallback() {
            @Override
            public void onResult(boolean success, Object data, String error) {
                if (success) {
                    u.a.a.a("doBeaconAnalyticsSession success statType = " + statType);
                } else {
                    u.a.a.a("doBeaconAnalyticsSession error statType = " + statType);
                }
            }
        };
        String userId = SessionUtils.getPreferenceOrDefault(beaconRequest.context, "user_id", "");
        // When no user id is stored, the beacon sends "0".
        String beaconUserId = userId.isEmpty() ? "0" : userId;
        urlBuilder.append("readbeacon.js?type=");
        urlBuilder.append(statType);
        urlBuilder.append("&FREXTBS_ID=");
        urlBuilder.append("Telemuslim");
        urlBuilder.append("&device=");
        urlBuilder.append(beaconRequest.device);
        urlBuilder.append("&deviceInfo=");
        urlBuilder.append(beaconRequest.deviceInfo).append("&userId=").append(beaconUserId).append("&country=");
        urlBuilder.append(beaconRequest.country);
        urlBuilder.append("&language=");
        urlBuilder.append(beaconRequest.language).append("&url=").append(referrerUrl).append("&custom=");
        // The custom parameter is the percent-encoded literal "{}" including its quotes.
        String beaconUrl = urlBuilder.append("%22%7B%7D%22").toString();
        j.b.m1.b.b_2.A(beaconRequest.context).a(beaconUrl).d0(new BeaconResponseCallback(beaconRequest, beaconRequestCallback));
    }
    //endregion

    //region application lifecycle
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because other components read MCNCApp.instance (for example, the messaging
        // service's field initializer).
        instance = this;
        u.a.a.c();

        (AppLifecycleObserver.instance = new AppLifecycleObserver(this)).listeners.add(this);

        //FIREBASE DEEP LINKING
        // Subscribe to the deep linking topic
        FirebaseMessaging messaging = FirebaseMessaging.a();
        // The constant topic name is checked against the allowed topic format before the
        // subscription is queued. A mismatch throws and aborts onCreate.
        if (!FirebaseMessaging.b.matcher("deep_linking").matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + "deep_linking"
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
        }
        FirebaseInstanceId instanceId = messaging.a;
        String topicOperation = "S!".concat("deep_linking");
        synchronized (instanceId) {
            instanceId.f_4.a(topicOperation);
            instanceId.s();
        }
        VideoDownloadManager.instance = new VideoDownloadManager(this);

        // Install the Calligraphy font interceptor
        ArrayList interceptors = new ArrayList<>();
        CalligraphyInterceptor interceptor = new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.basecoat_regular)).setFontAttrId(R.attr.fontPath).build());
        interceptors.add(interceptor);
        j.a.a.a.f_2 viewPump = new j.a.a.a.f_2(l.n.g_2.b(interceptors), true, true, false, null);
        j.a.a.a.f_2.f = viewPump;

        // Counts process starts, because onCreate runs once per process and not on each
        // foreground.
        SessionUtils.setNumberOfSessions(this, SessionUtils.getNumberOfSessions(this) + 1);
    }
    //endregion

    //region session methods
    public void setupCheckSessionTokenLogic() {
        // Cancels any previous timer first, so repeated foreground events never stack several
        // timers.
        stopCheckSessionTokenTimer();

        sessionTimer = new Timer();
        // Runs on the Timer's background thread. The first check is immediate (delay 0), then
        // repeats every 30000 ms (30 s).
        sessionTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                u.a.a.a("checkSessionToken doCheckSessionToken");
                doCheckSessionToken(MCNCApp.this);
            }
        }, 0, 30000L);
    }

    /**
     * Can be called repeatedly. The field is cleared because a cancelled Timer cannot be scheduled
     * again.
     */
    public void stopCheckSessionTokenTimer() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
    }

    //endregion
}
