/*
 * Handles a token result and, when it succeeded, chains server calls: regenerate the session from
 * the stored session token, fetch user info, then check the subscription. After the subscription
 * check returns, whatever its outcome, the first stored pending download is offered again if the
 * user has a token, is subscribed and no download is active, and the stored list is removed. When
 * user info fails with the session-expired message, the session is cleared and the welcome screen
 * (TV) or the walkthrough (phone) opens. A failed token result does nothing.
 */
package tv.galvetia.android.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.download.PendingListTypeToken;
import app.download.PendingDownloadSnackbar;
import app.download.VideoDownloadManager;
import app.model.ChapterItem;
import app.navigation.Navigator;
import app.util.AppUtils;
import app.util.SessionUtils;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

public class ForegroundLoginCallback implements TokenCallback {

    public final MCNCApp app;
    public final String sessionToken;

    public ForegroundLoginCallback(MCNCApp app, String sessionToken) {
        this.app = app;
        // The stored session token that regenerateSessionToken exchanges for a new session id.
        this.sessionToken = sessionToken;
    }

    @Override
    public void onResult(boolean success, final String token, String message) {
        if (success) {
            AppService appService = new AppService(app.getApplicationContext());
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, final String sessionId, String message) {
                    // Runs without checking the regenerate success flag, using whatever sessionId
                    // that call returned.
                    new ContentApi(app.getApplicationContext()).getUserInfo(token, sessionId, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object result, String message) {
                            if (success) {
                                new ContentApi(app.getApplicationContext()).checkSubscription(token, sessionId, new ObjectCallback() {
                                    @Override
                                    public void onResult(boolean success, Object result, String message) {
                                        Timber.d("doManageDownloadingProcessBecameForeground");
                                        VideoDownloadManager manager = VideoDownloadManager.instance;
                                        if (manager == null) throw null;

                                        Gson gson = new Gson();
                                        // The type token gives Gson the generic list type, so
                                        // elements are built as ChapterItem objects rather than
                                        // maps.
                                        Type listType = new PendingListTypeToken(manager).getType();
                                        List<ChapterItem> pendingDownloads = new ArrayList<>();
                                        String json = SessionUtils.getPendingDownloadsList(manager.application);
                                        // An empty stored string leaves the list empty, so nothing
                                        // is resumed and nothing is removed.
                                        if (json.length() > 0) {
                                            pendingDownloads = gson.fromJson(json, listType);
                                        }

                                        // Resume the first pending download and clear the stored list
                                        if (pendingDownloads.size() > 0) {
                                            // Only the first pending item is taken up; the rest
                                            // are lost when the stored list is removed below.
                                            ChapterItem chapter = pendingDownloads.get(0);
                                            String storedToken = SessionUtils.getPreferenceOrDefault(manager.application, "session_token", "");
                                            String subscribed = SessionUtils.getPreferenceOrDefault(manager.application, "subscribed", "");
                                            // All three must hold: a non-empty stored token,
                                            // subscribed stored as exactly "true", and no active
                                            // download.
                                            if (!storedToken.isEmpty() && subscribed.equals("true") && !manager.active) {
                                                // The detail item and the episode key, as the
                                                // detail screen set them when it started it.
                                                manager.pending = chapter.fatherItem;
                                                manager.pendingPath = chapter.selectedChapterTag;
                                                // Posted to the main looper so the snackbar runs on
                                                // the UI thread 3000 ms later.
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(new PendingDownloadSnackbar(manager, chapter), 3000L);
                                            }
                                            // Removal runs whenever the list was non-empty, even
                                            // when the conditions above failed and nothing was
                                            // resumed.
                                            manager.application.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                                                    .remove("pending_downloads_list").apply();
                                        }
                                    }
                                });
                            } else if (message != null) {
                                // Exact match against the localized session-expired string; any
                                // other failure message is ignored.
                                if (message.equals(app.getString(R.string.error_session_expired))) {
                                    Timber.d("Session expired");
                                    SessionUtils.clearSession(app.getApplicationContext());

                                    // Navigation starts from the application context, not from an
                                    // activity.
                                    if (AppUtils.isTvDevice(app.getApplicationContext()))
                                        Navigator.openWelcomeTv(app.getApplicationContext());
                                    else
                                        Navigator.openWalkthrough(app.getApplicationContext());
                                }
                            }
                        }
                    });
                }
            });
        }
    }
}
