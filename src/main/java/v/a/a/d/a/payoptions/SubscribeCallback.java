/*
 * Drives a Google Play purchase once an auth token result arrives. On success it regenerates the
 * session token, then sends the purchase with the regenerated value, plan code, product code and
 * subscribe flag. A successful purchase logs a completion beacon before the activity is updated
 * through the controller. A failed token or a failed purchase ends in the activity's
 * onPurchaseError. Every UI step goes through the component's show methods, so the activity is
 * reached through whenReady and not touched directly.
 */
package v.a.a.d.a.payoptions;

import android.content.Context;
import android.util.Log;
import android.view.View;

import tv.galvetia.android.modules.mobile.pay_options.PayOptionsActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.StatusCallback;
import app.api.SubscriptionService;
import app.network.ApiClient;
import app.api.TokenCallback;
import app.navigation.Navigator;
import app.ui.fragment.ViewReadyFragment;
import app.util.AppUtils;
import app.util.NavigationMode;
import app.util.SessionUtils;

public class SubscribeCallback implements TokenCallback {

    public final PayOptionsComponent controller;
    public final Context context;
    /**
     * Existing session token passed to regenerateSessionToken together with the new auth code.
     */
    public final String token;
    public final String planCode;
    public final String productCode;
    public final boolean subscribe;
    /**
     * Sent in the completion beacon, not in the purchase request.
     */
    public final String planName;

    public SubscribeCallback(PayOptionsComponent controller, Context context, String token, String planCode, String productCode, boolean subscribe, String planName) {
        this.controller = controller;
        this.context = context;
        this.token = token;
        this.planCode = planCode;
        this.productCode = productCode;
        this.subscribe = subscribe;
        this.planName = planName;
    }

    @Override
    public void onResult(boolean success, final String authCode, String errorMessage) {
        if (success) {
            AppService appService = new AppService(context);
            // The purchase is built inside this callback because it needs the regenerated session
            // value, which arrives as result.
            appService.regenerateSessionToken(authCode, this.token, new SessionCallback() {
                @Override
                public void onResult(boolean success, String result, String errorMessage) {
                    SubscriptionService subscriptionService = new SubscriptionService(context);

                    // Keeps a named reference to the outer instance so the nested anonymous
                    // callbacks can reach its controller.
                    final SubscribeCallback owner = SubscribeCallback.this;

                    ObjectCallback purchaseCallback = new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object result, String errorDescription) {
                            // Only a successful purchase sends the completion beacon. The UI
                            // update runs in the beacon's callback whatever the beacon outcome, so
                            // a failed beacon still shows the subscribed state.
                            if (success) {
                                String screenId = context.getClass().getName();
                                BeaconRequest beaconRequest = new BeaconRequest(context);
                                beaconRequest.requestSubscription(screenId, "7", planName, productCode, new ObjectCallback() {
                                    @Override
                                    public void onResult(boolean success, Object result, String errorMessage) {
                                        Log.d(PayOptionsComponent.TAG, success ? "doBeaconAnalyticsSubscription Completed success" : "doBeaconAnalyticsSubscription Completed error");

                                        PayOptionsComponent.showSubscribed(owner.controller, new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object component) {
                                                PayOptionsActivity activity = (PayOptionsActivity) component;

                                                // Hides the loader, then records the subscription in
                                                // preferences: subscribed becomes true and the
                                                // selected plan's Google Play id is stored.
                                                activity.loaderPb.setVisibility(View.GONE);

                                                SessionUtils.setPreference(activity, "subscribed", "true");

                                                SessionUtils.setPreference(activity, "selected_subscription_plan", activity.selectedPlan.googlePlayId);

                                                // When purchaseSent is set, the main screen opens at
                                                // once and the flag is reset. Otherwise a success
                                                // alert is shown whose button opens the main screen
                                                // through ReloadAction.
                                                if (activity.purchaseSent) {
                                                    Navigator.openMain(activity, NavigationMode.NONE, true, false);
                                                    activity.purchaseSent = false;

                                                } else {
                                                    activity.showAlertDialog(activity.getString(R.string.pay_options_success_title), activity.getString(R.string.pay_options_success_message_title), activity.getString(R.string.pay_options_success_done_btn_title), true, new ReloadAction(activity));
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {

                                // A failed purchase passes control to the activity's purchase
                                // error handling.
                                PayOptionsComponent.showSubscribeError(owner.controller, new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object component) {
                                        PayOptionsActivity activity = (PayOptionsActivity) component;
                                        new Throwable(errorDescription);
                                        activity.onPurchaseError();
                                    }
                                });
                            }
                        }
                    };
                    // Platform is smarttv on TV devices and mobile otherwise; StatusCallback
                    // passes the response on to purchaseCallback.
                    String platform = AppUtils.isTvDevice(subscriptionService.context) ? "smarttv" : "mobile";
                    // Send the purchase request
                    ApiClient.getSubscriptionApi(subscriptionService.context).purchaseGooglePlay(authCode, result, planCode, productCode, subscribe, platform, AppUtils.getPlatformInfo()).enqueue(new StatusCallback(subscriptionService, purchaseCallback));
                }
            });
        } else {

            // Without a valid token no session or purchase request is made, and the activity's
            // purchase error handling runs.
            PayOptionsComponent.showValidationError(controller, new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object component) {
                    PayOptionsActivity activity = (PayOptionsActivity) component;
                    new Throwable(errorMessage);
                    activity.onPurchaseError();
                }
            });
        }
    }
}
