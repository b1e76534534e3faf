/*
 * Finishes a TV login once a login token has been fetched for the new session. With a token it
 * requests the user list and then the subscription, ignoring both results. Only after that, when
 * the presenter's view is ready, does it hide the loader, start the session-token checker and open
 * the main screen. Without a token it skips the requests and goes straight to the same final step,
 * so the user reaches the main screen either way.
 */
package app.login;

import android.content.Context;
import android.view.View;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.navigation.Navigator;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.tv.login.LoginActivityTV;

public class LoginFinishCallback implements TokenCallback {

    public final LoginPresenter presenter;
    public final Context context;
    /**
     * Session token saved by LoginSessionCallback from the login response.
     */
    public final String token;

    public LoginFinishCallback(LoginPresenter presenter, Context context, String token) {
        this.presenter = presenter;
        this.context = context;
        this.token = token;
    }

    @Override
    public void onResult(boolean success, final String sessionToken, String errorMessage) {
        if(success) {
            ContentApi contentApi = new ContentApi(context);
            // The value delivered by the token fetch is passed first and the saved session token
            // second, matching the order AccountRefreshCallback uses.
            contentApi.fetchUserList(sessionToken, token, new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object response, String errorMessage) {
                    ContentApi contentApi = new ContentApi(context);
                    // This runs after the user list response arrives, whether or not that request
                    // succeeded.
                    contentApi.checkSubscription(sessionToken, token, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object response, String errorMessage) {
                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object target) {
                                    ((LoginActivityTV) target).loaderPb.setVisibility(View.GONE);
                                    // setup token session timer checker
                                    MCNCApp.instance.setupCheckSessionTokenLogic();
                                    Navigator.openMainTv((LoginActivityTV) target, true);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object target) {
                    ((LoginActivityTV) target).loaderPb.setVisibility(View.GONE);
                    // setup token session timer checker
                    MCNCApp.instance.setupCheckSessionTokenLogic();
                    Navigator.openMainTv((LoginActivityTV) target, true);
                }
            });
        }
    }
}
