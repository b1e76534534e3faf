/*
 * Registers a new account once a token request succeeds. The token and the held signup details go
 * into a register call, and the returned session token, user id and lease end are saved as
 * preferences before a beacon request is sent. Whatever the beacon outcome, the signup activity
 * then hides its loader, starts session token checking and opens either payment info or the main
 * screen, according to the stored force_payment value. Token failures, register failures and
 * unreadable register replies all go to SignupPresenter.reportError with the phone number.
 */
package app.signup;

import android.content.Context;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.signup.SignupActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.ObjectCallback;
import app.api.RegisterHandler;
import app.api.TokenCallback;
import app.navigation.Navigator;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import app.util.AppUtils;
import app.util.NavigationMode;
import app.util.SessionUtils;

import app.network.ApiClient;

/**
 * Holds the signup input until the token arrives, because the register call needs that token as
 * its first argument.
 */
public class SignupCallback implements TokenCallback {

    /**
     * Presenter through which activity work is posted and errors are reported.
     */
    public final SignupPresenter owner;

    public final Context context;
    public final String email;
    public final String password;
    public final String phoneNumber;
    public final String deviceId;
    public final String promoCode;

    public SignupCallback(SignupPresenter owner, Context context, String email, String password, String phoneNumber, String deviceId, String promoCode) {
        this.owner = owner;
        this.context = context;
        this.email = email;
        this.password = password;
        this.phoneNumber = phoneNumber;
        this.deviceId = deviceId;
        this.promoCode = promoCode;
    }

    @Override
    public void onResult(boolean success, String result, String errorMessage) {
        if (success) {
            AppService appService = new AppService(context);
            ObjectCallback registerCallback = new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object result, String errorMessage) {
                    if (success) {
                        if (result instanceof JSONObject) {
                            JSONObject registerResult = (JSONObject) result;

                            try {
                                // Keys come from string resources; a missing key makes getString
                                // throw, which lands in the catch below.
                                String tempSessionToken = registerResult.getString(context.getString(R.string.param_session_token));
                                String userId = registerResult.getString(context.getString(R.string.param_user_id));
                                // The lease end is scaled by 1000 before storing, so a reply value
                                // of 3600 is saved as 3600000.
                                long leaseEnd = registerResult.getLong(context.getString(R.string.param_lease_end)) * 1000;

                                // Session values are written before the beacon and navigation, so
                                // they are in place when session token checking starts later.
                                SessionUtils.setPreference(context, "session_token", tempSessionToken);
                                SessionUtils.setPreference(context, "user_id", userId);
                                SessionUtils.setLeaseEnd(context, leaseEnd);
                                SessionUtils.setPreference(context, "is_mobile_data_network_active", "true");

                                String className = context.getClass().getName();
                                new BeaconRequest(context).requestWithEmail(className, "6", userId, phoneNumber, new ObjectCallback() {
                                    @Override
                                    public void onResult(boolean success, Object result, String errorMessage) {
                                        // Navigation is posted from this callback regardless of
                                        // success, so a failed beacon still finishes signup.
                                        Log.d("k", success ? "doBeaconAnalyticsAuth success" : "doBeaconAnalyticsAuth error");

                                        SignupPresenter.postToActivity(owner, new ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object view) {
                                                SignupActivity activity = (SignupActivity) view;
                                                activity.loaderPb.setVisibility(View.GONE);

                                                MCNCApp.instance.setupCheckSessionTokenLogic();
                                                // Defaults to "false" when the preference was never
                                                // written; only the exact string "true" routes to
                                                // payment info.
                                                String forcePayment = SessionUtils.getPreferenceOrDefault(activity, "force_payment", "false");
                                                if (forcePayment.equals("true")) {
                                                    Navigator.openPayInfo(activity, NavigationMode.NONE, true, false);
                                                } else {
                                                    Navigator.openMain(activity, NavigationMode.NONE, true, false);
                                                }
                                            }
                                        });
                                    }
                                });
                            } catch (JSONException jex) {
                                jex.printStackTrace();
                                // Parse failures are reported with the generic unknown error text,
                                // not the parser's message.
                                SignupPresenter.reportError(owner, context, phoneNumber, new Throwable(context.getString(R.string.error_unknown)));
                            }
                        }
                    } else {
                        SignupPresenter.reportError(owner, context, phoneNumber, new Throwable(errorMessage));
                    }
                }
            };

            // The platform field is "smarttv" on TV devices and "mobile" otherwise.
            String platform = AppUtils.isTvDevice(appService.context) ? "smarttv" : "mobile";
            // The token from the first step is the first argument; RegisterHandler passes the
            // reply to registerCallback above.
            ApiClient.getAppApi(appService.context).register(
                    result, email, password, phoneNumber, deviceId, promoCode, true, platform, AppUtils.getPlatformInfo()
            ).enqueue(new RegisterHandler(appService, registerCallback));
        } else {
            // A failed token request is reported with its message, and no register call is made.
            SignupPresenter.reportError(owner, context, phoneNumber, new Throwable(errorMessage));
        }
    }
}
