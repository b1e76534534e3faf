/*
 * Last step of the item beacon chain: handles the viewing-list report result, reaching the tracker
 * through the item callback and then its session callback. Success dispatches an empty callback,
 * so the player sees nothing. Failure dispatches one that calls the player activity's onError, on
 * the same path as the session failure in BeaconTokenCallback.
 */
package app.player.beacon;

import tv.galvetia.android.modules.tv.player.PlayerActivityTV;

import app.api.ObjectCallback;
import app.ui.fragment.ViewReadyFragment;

public class ReportCallback implements ObjectCallback {
    public final ItemBeaconCallback itemCallback;

    public ReportCallback(ItemBeaconCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    @Override
    public void onResult(boolean success, Object message, final String errorMessage) {
        if (success) {
            PlayerBeaconTracker.dispatchReportSuccess(itemCallback.sessionCallback.tracker, new ViewReadyFragment.ViewReadyCallback<PlayerActivityTV>() {
                @Override
                public void onReady(PlayerActivityTV component) {
                }
            });
        } else {
            PlayerBeaconTracker.dispatchReportFailure(itemCallback.sessionCallback.tracker, new ViewReadyFragment.ViewReadyCallback<PlayerActivityTV>() {
                @Override
                public void onReady(PlayerActivityTV component) {
                    // the error is only wrapped, the player is notified without it
                    new Throwable(errorMessage);
                    component.onError();
                }
            });
        }
    }
}
