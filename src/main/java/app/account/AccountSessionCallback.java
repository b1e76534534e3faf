/*
 * Fills the TV account screen with the user's profile and then starts the subscription load. A
 * login token result triggers regeneration of the stored session, then a profile request with the
 * token and the regenerated session. The name and email are written into the activity's views once
 * the presenter reports the view ready. After that a second token fetch is started, and its result
 * goes to AccountRefreshCallback, so the profile and the subscription arrive from separate request
 * chains. Failures of the token fetch or the profile request, and profiles that cannot be read,
 * reach handleError.
 */
package app.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;
import tv.galvetia.android.modules.tv.account.AccountActivityTV;
import tv.galvetia.android.telemuslim.R;

public class AccountSessionCallback implements TokenCallback {

    public final AccountPresenter presenter;
    public final Context context;
    /**
     * This is the session token saved before the request and is used to regenerate the session;
     * the profile request uses the regenerated one instead.
     */
    public final String sessionToken;

    public AccountSessionCallback(AccountPresenter presenter, Context context, String sessionToken) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    @Override
    public void onResult(final boolean success, final String token, final String errorMessage) {
        if(success) {
            AppService appService = new AppService(context);
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String sessionToken, String errorMessage) {

                    // Inside this callback, `sessionToken` is the session callback's own parameter, which
                    // shadows the field. The session result's `success` flag is not checked before
                    // the profile request.
                    ContentApi contentApi = new ContentApi(context);
                    contentApi.getUserInfo(token, sessionToken, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, final Object response, final String error) {
                            if (success) {
                                if (response instanceof JSONObject) {
                                    final JSONObject profile = (JSONObject) response;
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object target) {
                                            AccountActivityTV activity = (AccountActivityTV) target;
                                            try {
                                                // empty or "null" values are shown as blank
                                                String fullName = (profile.has("name")
                                                        && profile.getString("name").length() > 0
                                                        && !profile.getString("name").contains("null")
                                                        ? profile.getString("name") : "") + " "
                                                        + (profile.has("lastName")
                                                        && profile.getString("lastName").length() > 0
                                                        && !profile.getString("lastName").contains("null")
                                                        ? profile.getString("lastName") : "");
                                                // Both parts are joined with one space whatever
                                                // their values: name "Ana" with lastName "null"
                                                // gives "Ana ", and two blank parts give " ".
                                                activity.nameTv.setText(fullName);
                                                // Without a usable email the view keeps whatever
                                                // text it had, while the name view is always
                                                // overwritten.
                                                if (profile.has("email") && profile.getString("email").length() > 0
                                                        && !profile.getString("email").contains("null")) {
                                                    activity.emailTV.setText(profile.getString("email"));
                                                }
                                                // The session token is reread from preferences, with
                                                // "" when unset, rather than taken from the
                                                // regenerated value passed in above.
                                                String savedToken = SessionUtils.getPreferenceOrDefault(activity, "session_token", "");
                                                AccountPresenter accountPresenter = activity.getPresenter();
                                                // The subscription load starts only after the
                                                // profile is shown; AccountRefreshCallback
                                                // regenerates the session again with the new token
                                                // before checking the subscription.
                                                new AppService(activity).fetchLoginToken(
                                                        new AccountRefreshCallback(accountPresenter, activity, savedToken));
                                            } catch (JSONException e) {
                                                // A getString failure abandons the rest of the
                                                // update, including the subscription load, and shows
                                                // the generic unknown error.
                                                e.printStackTrace();
                                                activity.handleError(new Throwable(activity.getString(R.string.error_unknown)));
                                            }
                                        }
                                    });
                                } else {
                                    // A successful response that is not a JSON object cannot be
                                    // read as a profile, so the generic unknown error is shown.
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object target) {
                                            ((AccountActivityTV) target).handleError(new Throwable(context.getString(R.string.error_unknown)));
                                        }
                                    });
                                }
                            } else {
                                // The request's own error text becomes the Throwable message.
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object target) {
                                        ((AccountActivityTV) target).handleError(new Throwable(error));
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // Without a login token neither the session nor the profile is requested; the token
            // fetch's error text is shown.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object target) {
                    ((AccountActivityTV) target).handleError(new Throwable(errorMessage));
                }
            });
        }
    }
}
