/*
 * Second step of the item beacon chain. It receives the login-token result and, on success, asks
 * AppService to regenerate the session token from that token and the stored session hash. It
 * passes an ItemBeaconCallback, which later reports the viewing position. On failure it goes
 * through the tracker's session-failure dispatch so the player activity's onError runs. The
 * remaining fields are only carried along for that later report.
 */
package app.player.beacon;

import android.content.Context;

import tv.galvetia.android.modules.tv.player.PlayerActivityTV;

import app.api.AppService;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;

public class BeaconTokenCallback implements TokenCallback {
    public final Context context;

    public final String sessionHash;

    public final PlayerBeaconTracker tracker;

    public final long position;

    public final String contentId;
    public final String contentType;
    public final String elementType;

    public BeaconTokenCallback(PlayerBeaconTracker tracker, Context context, String sessionHash, long position, String contentId, String contentType, String elementType) {
        this.tracker = tracker;
        this.context = context;
        this.sessionHash = sessionHash;
        this.position = position;
        this.contentId = contentId;
        this.contentType = contentType;
        this.elementType = elementType;
    }

    @Override
    public void onResult(boolean success, final String token, final  String error) {
        if (success) {
            final AppService service = new AppService(context);
            // The new callback keeps this object to read context, position and content fields
            // later, and carries the fresh token.
            service.regenerateSessionToken(token, sessionHash, new ItemBeaconCallback(BeaconTokenCallback.this, token));
        } else {
            PlayerBeaconTracker.dispatchSessionFailure(tracker, new ViewReadyFragment.ViewReadyCallback<PlayerActivityTV>() {
                @Override
                public void onReady(PlayerActivityTV component) {
                    // the error is only wrapped, the player is notified without it
                    new Throwable(error);
                    component.onError();
                }
            });
        }
    }
}
