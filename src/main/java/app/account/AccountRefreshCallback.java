/*
 * Loads the subscription state for the account screen through three chained requests. A login
 * token result arrives, the stored session token is regenerated with it, and then the subscription
 * is checked with the token and the regenerated session. The outcome reaches the activity through
 * presenter.whenReady as subscription JSON, as null, or as an error view.
 */
package app.account;

import android.content.Context;

import org.json.JSONObject;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.tv.account.AccountActivityTV;

public class AccountRefreshCallback implements TokenCallback {

    public final AccountPresenter presenter;
    public final Context context;
    /**
     * This is the session token saved before the request; AccountSessionCallback passes the
     * "session_token" preference, or "" if none is stored.
     */
    public final String sessionToken;

    public AccountRefreshCallback(AccountPresenter presenter, Context context, String sessionToken) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    @Override
    public void onResult(final boolean success, final String token, String errorMessage) {
        // success and token are the outcome of AppService.fetchLoginToken, which
        // AccountSessionCallback hands this callback to.
        if(success) {
            AppService appService = new AppService(context);
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String sessionToken, String errorMessage) {

                    // `sessionToken` here is the session callback's parameter, shadowing the field. The
                    // session result's `success` flag is not checked.
                    ContentApi contentApi = new ContentApi(context);
                    // The fetched login token goes first and the regenerated session second, the
                    // same order used for regenerateSessionToken.
                    contentApi.checkSubscription(token, sessionToken, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, final Object response, String error) {
                            if (success) {
                                // A successful result that is not a JSON object is shown as no
                                // subscription (null) rather than as an error.
                                if (response instanceof JSONObject) {
                                    final JSONObject subscription = (JSONObject) response;
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object target) {
                                            ((AccountActivityTV) target).showSubscription(subscription);
                                        }
                                    });
                                } else {
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object target) {
                                            ((AccountActivityTV) target).showSubscription(null);
                                        }
                                    });
                                }
                            } else {
                                // A failed subscription check uses the same error view as a failed
                                // token fetch below.
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object target) {
                                        ((AccountActivityTV) target).showSubscriptionError();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // Without a login token no further requests are made.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object target) {
                    ((AccountActivityTV) target).showSubscriptionError();
                }
            });
        }
    }
}
