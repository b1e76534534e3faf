/*
 * Finishes a login after a token request. On success it fetches the user list, then checks the
 * subscription, and only then queues the post-login navigation on the login screen through the
 * controller. On failure it queues the same navigation directly. The session token given at
 * construction is sent with both content calls, and the id arriving in onResult identifies the
 * user.
 */
package app.login;

import android.content.Context;

import tv.galvetia.android.modules.mobile.login.LoginActivity;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;

public class LoginCompletionHandler implements TokenCallback {
    public final LoginController controller;
    public final Context context;
    public final String token;

    public LoginCompletionHandler(LoginController controller, Context context, String token) {
        this.controller = controller;
        this.context = context;
        this.token = token;
    }

    @Override
    public void onResult(boolean isSuccess, String userId, String message) {
        if (isSuccess) {
            new ContentApi(this.context).fetchUserList(userId, this.token, new ObjectCallback() {
                @Override
                public void onResult(boolean isSuccess, Object data, String message) {
                    // Runs whatever the user-list call returned, because its success flag, data
                    // and message are not read; the subscription result below is ignored the same
                    // way.
                    new ContentApi(context).checkSubscription(userId, token, new ObjectCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object data, String message) {
                            LoginController.notifyLoginSuccess(controller, new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object o) {
                                    LoginActivity activity = (LoginActivity) o;
                                    activity.navigateAfterLogin();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            // Failure ends at the same navigateAfterLogin call as success, just without the two
            // content requests.
            LoginController.notifyLoginFailure(controller, new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object o) {
                    LoginActivity activity = (LoginActivity) o;
                    activity.navigateAfterLogin();
                }
            });
        }
    }
}
