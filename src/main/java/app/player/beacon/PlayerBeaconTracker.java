/*
 * Fragment tied to the player activity that sends playback beacons for it. sendItemBeacon starts a
 * chain of callbacks (token, session, viewing-list report) whose outcomes come back through the
 * static dispatch methods, while sendVideoBeacon posts a video-progress beacon directly. Each of
 * the four dispatch methods only passes its callback to the inherited whenReady, so they differ by
 * name alone. The timer field is kept here so cancelTimer can stop it; nothing in this class
 * starts it.
 */
package app.player.beacon;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;

import tv.galvetia.android.modules.tv.player.PlayerActivityTV;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.ObjectCallback;
import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;
import app.util.SessionUtils;

public class PlayerBeaconTracker extends ViewReadyFragment<PlayerActivityTV> {

  public static String TAG = "b";
  public Timer timer;

  @Override public void onCreate(Bundle savedInstanceState) {
    // Made before Icepick restores saved fields, so the inherited callback list exists before any
    // callback can be queued.
    if (pendingCallbacks == null) {
      pendingCallbacks = new ArrayList<>();
    }

    Icepick.restoreInstanceState(this, savedInstanceState);
  }

  @Override public void onSave(Bundle outState) {
    Icepick.saveInstanceState(this, outState);
  }

  public static void dispatchBeaconSuccess(final PlayerBeaconTracker component,
      final ViewReadyCallback<PlayerActivityTV> callback) {
    component.whenReady(callback);
  }

  public static void dispatchReportSuccess(final PlayerBeaconTracker component,
      final ViewReadyCallback<PlayerActivityTV> callback) {
      component.whenReady(callback);
  }

  public static void dispatchReportFailure(final PlayerBeaconTracker component,
      final ViewReadyCallback<PlayerActivityTV> callback) {
    component.whenReady(callback);
  }

  public static void dispatchSessionFailure(final PlayerBeaconTracker component,
      final ViewReadyCallback<PlayerActivityTV> callback) {
    component.whenReady(callback);
  }


  public void sendItemBeacon(Context context, String contentId, String contentType, long position) {
    // The stored session token becomes the session hash used further down the chain.
    String token = SessionUtils.getPreferenceOrDefault(context, "session_token", "");
    final AppService service = new AppService(context);
    // Step one of a chain: token request, then session validation in BeaconTokenCallback, then the
    // viewing-list report tagged "item".
    service.fetchLoginToken(new BeaconTokenCallback(this, context, token, position, contentId, contentType, "item"));
  }

  public void sendVideoBeacon(Context context, String profileId, String programationId, String
      monitorUId, String monitorSesionId, String accountId) {
    final String classType = context.getClass().getName();
    BeaconRequest beaconRequest = new BeaconRequest(context);
    beaconRequest.requestVideoProgress(classType, profileId, programationId, monitorUId, monitorSesionId,
            accountId, new ObjectCallback() {
          @Override public void onResult(boolean success, Object result, String errorMessage) {
            if (success) {
              Log.d(TAG, "doBeaconAnalyticsVideo success");
            } else {
              Log.d(TAG, "doBeaconAnalyticsVideo error");
            }
            // Dispatched after either outcome with an empty callback, so the player is not told
            // whether the beacon worked.
            dispatchBeaconSuccess(PlayerBeaconTracker.this, new ViewReadyCallback<PlayerActivityTV>() {
              @Override public void onReady(PlayerActivityTV component) {
              }
            });
          }
        });
  }

  public void cancelTimer() {
    // Nulling the field makes a second call a no-op and lets a new Timer be assigned, since a
    // cancelled java.util.Timer cannot schedule tasks again.
    if (timer != null){
      timer.cancel();
      timer = null;
    }
  }
}
