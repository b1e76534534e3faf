/*
 * Sends playback heartbeats and video-progress beacons from a fragment that serves a
 * VideoPlayerActivity. A heartbeat is a chain of three callbacks. fetchLoginToken hands a login
 * token to BeaconCallback, which asks regenerateSessionToken for a session token and passes it to
 * BeaconUploadCallback. BeaconUploadCallback posts the position with addToViewingList, and
 * BeaconResultCallback handles the outcome. Each later stage reaches back through the earlier one
 * for the context, position and content captured in sendHeartbeat, so the whole chain shares those
 * values. Results that touch the activity are delivered through whenReady, which hands them a
 * VideoPlayerActivity.
 */
package app.player.video;

import icepick.Icepick;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;

import tv.galvetia.android.modules.mobile.video_player.VideoPlayerActivity;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;

/**
 * Beacon Analytics class
 */
public class BeaconAnalytics extends ViewReadyFragment<VideoPlayerActivity> {
    /**
     * Log tag used by sendBeaconAnalytics.
     */
    public static String TAG = "d";
    /**
     * Held so stopTimer can cancel it; nothing in this class creates it, so the owner assigns it.
     */
    public Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pendingCallbacks is inherited; it is created only when still null, so a list that
        // already exists is kept with whatever it holds.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }

        // Restores any Icepick-annotated fields from the bundle, the counterpart of what onSave
        // writes.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle savedInstanceState) {
        Icepick.saveInstanceState(this, savedInstanceState);
    }


    /**
     * Sends a heartbeat with the current playback position.
     */
    public void sendHeartbeat(Context context, String content, String contentType, long position) {
        // When no session token is stored this yields an empty string rather than null, and that
        // value is what regenerateSessionToken later receives.
        String sessionToken = SessionUtils.getPreferenceOrDefault(context, "session_token", "");
        AppService appService = new AppService(context);
        // Heartbeats always use the type "item". The callback carries every value it needs so that
        // they outlive this call while the token is fetched.
        appService.fetchLoginToken(new BeaconCallback(this, context, sessionToken, position, content, contentType,
                "item"));
    }

    /**
     * First stage, which receives the login token. As a non-static inner class it also holds the
     * enclosing fragment, besides its explicit analytics field.
     */
    public class BeaconCallback implements TokenCallback {

        private final BeaconAnalytics analytics;
        private final Context context;
        private final String sessionToken;
        private final long position;
        private final String content;
        private final String contentType;
        private final String type;

        public BeaconCallback(BeaconAnalytics analytics, Context context, String sessionToken,
                              long position, String content, String contentType, String type) {
            this.analytics = analytics;
            this.context = context;
            this.sessionToken = sessionToken;
            this.position = position;
            this.content = content;
            this.contentType = contentType;
            this.type = type;
        }

        @Override
        public void onResult(boolean success, String token, final String error) {
            if (success) {
                AppService appService = new AppService(context);
                // On success the stored session token is exchanged for a new one.
                // BeaconUploadCallback keeps this callback so it can reach the position and
                // content later.
                appService.regenerateSessionToken(token, sessionToken, new BeaconUploadCallback(this, token));
            } else {
                // A failed token fetch reports to the activity through onHeartbeatError once
                // whenReady supplies it.
                analytics.whenReady(new ViewReadyCallback<VideoPlayerActivity>() {
                    @Override
                    public void onReady(VideoPlayerActivity activity) {
                        new Throwable(error);
                        activity.onHeartbeatError();
                    }
                });
            }
        }
    }

    /**
     * Second stage: its token field is the login token, while onResult receives the regenerated
     * session token.
     */
    public class BeaconUploadCallback implements SessionCallback {
        private final BeaconCallback beaconCallback;
        private final String token;

        public BeaconUploadCallback(BeaconCallback beaconCallback, String token) {
            this.beaconCallback = beaconCallback;
            this.token = token;
        }

        @Override
        public void onResult(boolean success, String sessionToken, String error) {
            // success is not checked here, so the upload is made with whatever sessionToken
            // arrives.
            ContentApi contentApi = new ContentApi(beaconCallback.context);
            // The position is sent as its decimal string, e.g. 125000 becomes "125000".
            String time = String.valueOf(beaconCallback.position);
            contentApi.addToViewingList(token, sessionToken, time, beaconCallback.content,
                    beaconCallback.contentType, beaconCallback.type, new BeaconResultCallback(this));

        }
    }

    /**
     * Final stage, which handles the outcome of addToViewingList.
     */
    public class BeaconResultCallback implements ObjectCallback {
        private final BeaconUploadCallback uploadCallback;

        public BeaconResultCallback(BeaconUploadCallback uploadCallback) {
            this.uploadCallback = uploadCallback;
        }

        @Override
        public void onResult(boolean success, Object object, final String error) {
            if (success) {
                // A successful upload needs nothing from the activity; the callback body is empty.
                uploadCallback.beaconCallback.analytics.whenReady(new ViewReadyCallback<VideoPlayerActivity>() {
                    @Override
                    public void onReady(VideoPlayerActivity activity) {

                    }
                });
            } else {
                // An upload failure goes to the same onHeartbeatError hook as a failed token
                // fetch.
                uploadCallback.beaconCallback.analytics.whenReady(new ViewReadyCallback<VideoPlayerActivity>() {
                    @Override
                    public void onReady(VideoPlayerActivity activity) {
                        new Throwable(error);
                        activity.onHeartbeatError();
                    }
                });
            }
        }
    }

    /**
     * Posts a video-progress beacon and names the player by the runtime class name of context,
     * e.g. the activity's fully qualified class name. The result is only logged; the whenReady
     * callback does nothing.
     */
    public void sendBeaconAnalytics(final Context context,
                                    String contentId,
                                    String contentType,
                                    String language,
                                    String assetId,
                                    String token) {

        String player = context.getClass().getName();
        BeaconRequest beaconRequest = new BeaconRequest(context);
        beaconRequest.requestVideoProgress(player, contentId, contentType, language, assetId, token, new ObjectCallback() {
            @Override
            public void onResult(boolean success, Object object, String message) {
                Log.d(TAG, success ? "doBeaconAnalyticsVideo success" : "doBeaconAnalyticsVideo error");
                whenReady(new ViewReadyCallback<VideoPlayerActivity>() {
                    @Override
                    public void onReady(VideoPlayerActivity activity) {
                    }
                });

            }
        });
    }

    /**
     * Cancelling and then clearing the reference makes a second call do nothing and lets a new
     * Timer be assigned, since a cancelled Timer cannot schedule again.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
