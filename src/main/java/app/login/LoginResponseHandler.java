/*
 * Drives the credential login after a token request succeeds. The token code, username and
 * password go to AppService.login. A JSON reply has its session token, user id and lease end saved
 * to preferences, and then a beacon analytics request is sent. Once the beacon answers either way,
 * a second token fetch is queued on the ready login screen, with LoginCompletionHandler carrying
 * the new session token. Token, login and parse failures each show an error on the login screen
 * through a different controller helper.
 */
package app.login;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.modules.mobile.login.LoginActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.ui.fragment.BaseActivity;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;

public class LoginResponseHandler implements TokenCallback {
    public final LoginController controller;
    public final Context context;
    public final String username;
    public final String password;

    public LoginResponseHandler(LoginController controller, Context context, String username, String password) {
        this.controller = controller;
        this.context = context;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onResult(boolean isSuccess, final String code, String message) {
        if (isSuccess) {
            new AppService(this.context).login(code, this.username, this.password, new ObjectCallback() {
                // This callback's message parameter shadows the outer one. So the server-error
                // branch shows the login call's message, while the network branch shows the token
                // request's message.
                @Override
                public void onResult(boolean isSuccess, Object data, String message) {
                    // A successful reply that is not a JSONObject falls through without queuing
                    // anything for the view.
                    if (isSuccess) {
                        // got user's active token
                        if (data instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) data;
                            try {
                                // Field names come from string resources. A missing key or wrong
                                // type throws JSONException before anything is saved, so a partial
                                // reply stores nothing and goes to the parse-error branch.
                                final String sessionToken = jsonObject.getString(context.getString(R.string.param_session_token));
                                final String userId = jsonObject.getString(context.getString(R.string.param_user_id));
                                // The server value is in seconds, and getLong makes this a long
                                // multiplication; for example, 3600 becomes 3600000 ms.
                                final long leaseEnd = 1000 * jsonObject.getLong(context.getString(R.string.param_lease_end)); // convert to milliseconds
                                SessionUtils.setPreference(context, "session_token", sessionToken);
                                SessionUtils.setPreference(context, "user_id", userId);
                                SessionUtils.setLeaseEnd(context, leaseEnd);
                                String isMobileDataNetwork = SessionUtils.getPreferenceOrDefault(context, "is_mobile_data_network_active", "");
                                // Only an absent value, read as the empty default, is set to
                                // "true"; a stored "false" is left alone.
                                if (isMobileDataNetwork.length() == 0) {
                                    SessionUtils.setPreference(context, "is_mobile_data_network_active", "true");
                                }
                                // The context's class name is reported to the beacon as the
                                // fragment name.
                                String fragmentName = context.getClass().getName();
                                new BeaconRequest(context).requestWithEmail(fragmentName, "8", userId, username, new ObjectCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess, Object data, String message) {
                                        if (isSuccess) {
                                            Log.d(LoginController.TAG, "doBeaconAnalyticsAuth success");
                                        } else {
                                            Log.d(LoginController.TAG, "doBeaconAnalyticsAuth error");
                                        }

                                        // Runs after the beacon answers whether or not it
                                        // succeeded, so an analytics failure does not stop the
                                        // login flow.
                                        LoginController.notifyBeaconAuthDone(controller, new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object o) {
                                                BaseActivity activity = (LoginActivity) o;
                                                // The follow-up token fetch is built from the ready
                                                // activity's presenter and the activity itself,
                                                // rather than from this handler's controller and
                                                // context.
                                                LoginController loginController = (LoginController) activity.getPresenter();
                                                new AppService(activity).fetchLoginToken(new LoginCompletionHandler(loginController, activity, sessionToken));
                                            }
                                        });
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LoginController.notifyParseError(controller, new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object o) {
                                        ((LoginActivity) o).showError(new Throwable(context.getString(R.string.error_unknown)));
                                    }
                                });
                            }
                        }
                    } else {
                        // something went wrong
                        LoginController.notifyServerError(controller, new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object o) {
                                ((LoginActivity) o).showError(new Throwable(message));
                            }
                        });
                    }
                }
            });
        } else {
            // something went wrong
            LoginController.notifyNetworkError(controller, new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object o) {
                    ((LoginActivity) o).showError(new Throwable(message));
                }
            });
        }
    }
}
