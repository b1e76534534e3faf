/*
 * Fetches and shows the signed-in user's profile, then starts the subscription lookup. After a
 * token fetch it regenerates the session and requests the user info with the new session id. It
 * writes the name and email into the AccountActivity, and then fetches a new login token that
 * AccountDetailCallback handles. Each view change, including every error, runs inside
 * presenter.whenReady, and errors go to AccountActivity.handleError.
 */
package account.ui;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.modules.mobile.account.AccountActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;

/**
 * Callback created on token fetch for getting the user's profile details.
 */
public class AccountProfileCallback implements TokenCallback {

    /**
     * Presenter whose whenReady delivers every view update below.
     */
    public final AccountPresenter presenter;
    public final Context context;
    /**
     * Stored session token, passed with the fetched token when the session is regenerated.
     */
    public final String sessionToken;

    public AccountProfileCallback(final AccountPresenter presenter,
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
        // When the token fetch fails, neither request is sent and the errorMessage from the fetch
        // is shown.
        if (result) {
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(final boolean result, final String sessionId, String errorMessage) {
                    // User info is requested with the fetched token and the session id just
                    // returned by the regeneration.
                    new ContentApi(context).getUserInfo(token, sessionId, new ObjectCallback() {
                        @Override
                        public void onResult(final boolean result,
                                             final Object response,
                                             final String errorMessage) {
                            if (result) {
                                if (response instanceof JSONObject) {
                                    // On success of getting user details, draw the details.
                                    final JSONObject object = (JSONObject) response;
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object view) {
                                            final AccountActivity activity = (AccountActivity) view;
                                            try {
                                                // Each part is used only if it is present, non-empty
                                                // and not the literal text "null"; otherwise it
                                                // becomes an empty string. The two parts are always
                                                // joined by a space: name "Ana" with lastName "null"
                                                // gives "Ana ", and both missing gives a single
                                                // space.
                                                final String fullName = (object.has("name")
                                                        && object.getString("name").length() > 0
                                                        && !object.getString("name").equals("null")
                                                        ? object.getString("name") : "") + " "
                                                        + (object.has("lastName")
                                                        && object.getString("lastName").length() > 0
                                                        && !object.getString("lastName").equals("null")
                                                        ? object.getString("lastName") : "");
                                                activity.nameTv.setText(fullName);
                                                // The email field is written only when the email is
                                                // usable; otherwise whatever text it already holds
                                                // stays.
                                                if (object.has("email") && object.getString("email").length() > 0
                                                        && !object.getString("email").equals("null")) {
                                                    activity.emailTV.setText(object.getString("email"));
                                                }
                                                // Then load the subscription status.
                                                final String storedToken =
                                                        SessionUtils.getPreferenceOrDefault(activity, "session_token", "");
                                                // The subscription lookup reuses the activity's own
                                                // presenter and the session token read from
                                                // preferences, which defaults to an empty string,
                                                // and starts a fresh login token fetch.
                                                final AccountPresenter accountPresenter = activity.getPresenter();
                                                new AppService(activity).fetchLoginToken(
                                                        new AccountDetailCallback(accountPresenter, activity, storedToken));
                                            } catch (JSONException e) {
                                                // Any JSONException while reading the fields reports
                                                // the generic unknown error, and fields set before
                                                // the exception keep their new text.
                                                e.printStackTrace();
                                                activity.handleError(
                                                        new Throwable(activity.getString(R.string.error_unknown)));
                                            }
                                        }
                                    });
                                } else {
                                    // On fail of getting the response.
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        // A successful call whose response is not a JSONObject is
                                        // reported as an unknown error, using the callback's
                                        // context for the string.
                                        @Override
                                        public void onReady(Object view) {
                                            ((AccountActivity) view)
                                                    .handleError(new Throwable(context.getString(R.string.error_unknown)));
                                        }
                                    });
                                }
                            } else {
                                // On error of getting user details
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    // A failed request passes its own errorMessage to the view.
                                    @Override
                                    public void onReady(Object view) {
                                        ((AccountActivity) view)
                                                .handleError(new Throwable(errorMessage));
                                    }
                                });

                            }
                        }
                    });
                }
            });
        } else {
            // On a token fetch failure, the message from the fetch itself is shown.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object view) {
                    ((AccountActivity) view).handleError(new Throwable(errorMessage));
                }
            });
        }
    }

}
