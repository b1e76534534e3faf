/*
 * Logs under the shared pay options tag whether the subscription start beacon succeeded; the
 * controller passed to the constructor is not kept.
 */
package v.a.a.d.a.payoptions;

import android.util.Log;

import app.api.ObjectCallback;

public class StartBeaconCallback implements ObjectCallback {

    public StartBeaconCallback(PayOptionsComponent controller) {}

    @Override
    public void onResult(boolean success, Object result, String errorMessage) {
        Log.d(PayOptionsComponent.TAG, success ? "doBeaconAnalyticsSubscription Start success" : "doBeaconAnalyticsSubscription Start error");
    }
}
