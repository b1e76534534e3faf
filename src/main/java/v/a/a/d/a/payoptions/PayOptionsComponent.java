/*
 * Fragment tied to PayOptionsActivity that routes each UI update of the pay options flow through
 * whenReady and keeps its fields with Icepick. The seven static show methods are identical: each
 * passes the caller's callback to the given controller's whenReady, so the method name only labels
 * the outcome at the call site. PlanLoadCallback and SubscribeCallback use them to reach the
 * activity, and the error beacon method reports failed subscriptions.
 */
package v.a.a.d.a.payoptions;

import icepick.Icepick;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.pay_options.PayOptionsActivity;

import app.api.BeaconRequest;
import app.api.ObjectCallback;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;

public class PayOptionsComponent extends ViewReadyFragment<PayOptionsActivity>{

    /**
     * Log tag shared with StartBeaconCallback and SubscribeCallback.
     */
    public static String TAG = "i";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates the list only when it is still null, so an existing list and its contents
        // survive a second onCreate.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        // Restore saved instance state
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    public static void showPayOptions(PayOptionsComponent controller, ViewReadyFragment.ViewReadyCallback callback) {
        controller.whenReady(callback);
    }

    public static void showEmptyOptions(PayOptionsComponent controller, ViewReadyFragment.ViewReadyCallback callback) {
        controller.whenReady(callback);
    }

    public static void showLoadError(PayOptionsComponent controller, ViewReadyFragment.ViewReadyCallback callback) {

        controller.whenReady(callback);
    }

    public static void showNetworkError(PayOptionsComponent controller, ViewReadyFragment.ViewReadyCallback callback) {

        controller.whenReady(callback);
    }

    public static void showSubscribed(PayOptionsComponent controller, ViewReadyFragment.ViewReadyCallback callback) {
        controller.whenReady(callback);
    }

    public static void showSubscribeError(PayOptionsComponent controller, ViewReadyFragment.ViewReadyCallback callback) {

        controller.whenReady(callback);
    }

    public static void showValidationError(PayOptionsComponent controller, ViewReadyFragment.ViewReadyCallback callback) {

        controller.whenReady(callback);
    }

    @Override
    public void onSave(Bundle outState) {
        // Save instance state
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * Reads user_id from preferences, defaulting to an empty string, and uses the runtime class
     * name of the context as the screen id. The beacon outcome is only logged and never fed back
     * to the UI.
     */
    public void sendSubscriptionErrorBeacon(Context context, String error, String productCode) {
        String userId = SessionUtils.getPreferenceOrDefault(context, "user_id", "");
        String screenId = context.getClass().getName();
        new BeaconRequest(context).requestSubscription(screenId, "14", userId, productCode, new ObjectCallback() {
            @Override
            public void onResult(boolean success, Object result, String errorMessage) {
                Log.d(TAG, success ? "doBeaconAnalyticsSubscription Error success" : "doBeaconAnalyticsSubscription Error error");
            }
        });
    }
}
