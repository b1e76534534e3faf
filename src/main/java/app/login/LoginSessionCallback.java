/*
 * Signs a user in on the TV login screen with a username and password. After a login token is
 * fetched, it calls the login endpoint and stores the returned session token, user id and lease
 * end in preferences. It then sends an analytics beacon with the user id and username. Whatever
 * the beacon returns, it fetches a new login token and passes it, with the new session token, to
 * LoginFinishCallback, which opens the main screen. A failed token fetch, a failed login or a
 * login response missing a field is shown through showError.
 */
package app.login;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.BeaconRequest;
import app.api.AppService;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.ui.fragment.BaseTvActivity;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;
import tv.galvetia.android.modules.tv.login.LoginActivityTV;
import tv.galvetia.android.telemuslim.R;

public class LoginSessionCallback implements TokenCallback {
    public final LoginPresenter loginPresenter;
    public final Context context;
    public final String username;
    /**
     * The password is passed only to the login request; the username is also sent with the beacon.
     */
    public final String password;

    public LoginSessionCallback(LoginPresenter loginPresenter, Context context, String username, String password) {
        this.loginPresenter = loginPresenter;
        this.context = context;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onResult(boolean success, final String sessionToken, final String errorMessage) {
        if(success) {
            AppService appService = new AppService(context);
            // sessionToken here is the fetched login token, sent along with the credentials.
            appService.login(sessionToken, username, password, new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object response, final String errorMessage) {
                    if(success) {
                        if (response instanceof JSONObject) {
                            final JSONObject jsonObject = (JSONObject) response;
                            try {
                                // The JSON keys come from string resources; a missing key throws
                                // JSONException and lands in the catch below before anything is
                                // stored.
                                final String newSessionToken = jsonObject.getString(context.getString(R.string.param_session_token));
                                String userId = jsonObject.getString(context.getString(R.string.param_user_id));
                                // The value is scaled by 1000 before storing, so 3600 in the
                                // response is stored as 3600000.
                                long leaseEnd = jsonObject.getLong(context.getString(R.string.param_lease_end))*1000;
                                SessionUtils.setPreference(context, "session_token", newSessionToken);
                                SessionUtils.setPreference(context, "user_id", userId);
                                SessionUtils.setLeaseEnd(context, leaseEnd);

                                // The fully qualified class name of the context is sent as the
                                // beacon's first argument.
                                String activityName = context.getClass().getName();

                                BeaconRequest beaconRequest = new BeaconRequest(context);
                                beaconRequest.requestWithEmail(activityName, "8", userId, username, new ObjectCallback() {
                                    @Override
                                    public void onResult(boolean success, Object response, String error) {
                                        if (success) {
                                            Log.d(loginPresenter.tag, "doBeaconAnalyticsAuth success");
                                        } else {
                                            Log.d(loginPresenter.tag, "doBeaconAnalyticsAuth error");
                                        }

                                        // The next step is started from the beacon callback for
                                        // both outcomes, so a failed beacon does not block the
                                        // login.
                                        loginPresenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object target) {
                                                BaseTvActivity activity = (LoginActivityTV) target;
                                                // The presenter is taken from the activity rather
                                                // than from the loginPresenter field.
                                                LoginPresenter presenter = (LoginPresenter) activity.getPresenter();
                                                new AppService(activity).fetchLoginToken(
                                                        new LoginFinishCallback(presenter, activity, newSessionToken));
                                            }
                                        });
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Preferences are still untouched at this point, because all three
                                // fields are read before any is stored.
                                loginPresenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object target) {
                                        ((LoginActivityTV) target).showError(new Throwable(context.getString(R.string.error_unknown)));
                                    }
                                });
                            }
                        }
                    } else {
                        // errorMessage here is the login request's own message, shadowing the
                        // token fetch's message used in the else branch below.
                        loginPresenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object target) {
                                ((LoginActivityTV) target).showError(new Throwable(errorMessage));
                            }
                        });
                    }
                }
            });
        } else {
            loginPresenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object target) {
                    ((LoginActivityTV) target).showError(new Throwable(errorMessage));
                }
            });
        }
    }
}
