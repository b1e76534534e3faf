/*
 * Loads and shows the user's subscription status once a login token has been fetched. On success
 * it regenerates the session from the fetched token and the stored session token. It then asks
 * ContentApi for the subscription using the returned session id. Every outcome reaches the
 * AccountActivity only through presenter.whenReady, as a status object, a null status or a
 * subscription error.
 */
package account.ui;

import android.content.Context;

import org.json.JSONObject;

import tv.galvetia.android.modules.mobile.account.AccountActivity;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;

public class AccountDetailCallback implements TokenCallback {

    public final AccountPresenter presenter;
    public final Context context;
    /**
     * Session token handed in by the caller; it is sent with the fetched token when the session is
     * regenerated.
     */
    public final String sessionToken;

    public AccountDetailCallback(final AccountPresenter presenter,
                                 final Context context,
                                 final String sessionToken) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    @Override
    public void onResult(final boolean result,
                         final String token,
                         final String errorMessage) {
        // A failed token fetch skips both network calls and goes straight to the subscription
        // error in the else branch.
        if (result) {
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(final boolean result, final String sessionId, String errorMessage) {
                    // The sessionId returned by the regeneration is what the subscription check is
                    // keyed on.
                    new ContentApi(context).checkSubscription(token, sessionId, new ObjectCallback() {
                        @Override
                        public void onResult(final boolean result,
                                             final Object response,
                                             final String errorMessage) {
                            if (result) {
                                // A successful call whose response is not a JSONObject, for
                                // example a JSONArray or null, still counts as success but shows a
                                // null status rather than an error.
                                if (response instanceof JSONObject) {
                                    final JSONObject object = (JSONObject) response;
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object view) {
                                            ((AccountActivity) view).showSubscriptionStatus(object);
                                        }
                                    });
                                } else {
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object view) {
                                            ((AccountActivity) view).showSubscriptionStatus(null);
                                        }
                                    });
                                }
                            } else {
                                // A failed subscription check shows the same error as a failed
                                // token fetch, and errorMessage is not passed on.
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object view) {
                                        ((AccountActivity) view).showSubscriptionError();
                                    }
                                });

                            }
                        }
                    });
                }
            });
        } else {
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object view) {
                    ((AccountActivity) view).showSubscriptionError();
                }
            });
        }
    }

}
