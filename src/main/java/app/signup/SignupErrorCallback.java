/*
 * Shows an alert for a stored signup error once the signup activity is ready, after logging the
 * outcome of the request this callback is attached to; that outcome does not change which alert
 * appears. A network error gets the network texts and a completion listener, while any other error
 * gets the generic title, its own message and a no-op listener.
 */
package app.signup;

import android.util.Log;
import android.view.View;

import tv.galvetia.android.modules.mobile.signup.SignupActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.ObjectCallback;
import app.ui.fragment.BaseActivity;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;

public class SignupErrorCallback implements ObjectCallback {

    public final SignupPresenter presenter;
    public final Throwable error;

    public SignupErrorCallback(SignupPresenter presenter, Throwable error) {
        this.presenter = presenter;
        this.error = error;
    }

    @Override
    public void onResult(boolean success, Object result, String errorMessage) {
        Log.d("k", success ? "doBeaconAnalyticsAuth success" : "doBeaconAnalyticsAuth error");

        SignupPresenter.postToActivityWhenReady(presenter, new ViewReadyCallback() {
            @Override
            public void onReady(Object view) {
                SignupActivity activity = (SignupActivity)view;

                activity.loaderPb.setVisibility(View.GONE);

                String title, message, okText;
                BaseActivity.OnActionListener action;

                // The network case is found by an exact match with the error_network string; a
                // null message falls through to the generic alert.
                if (error.getMessage() != null && error.getMessage().equals(activity.getString(R.string.error_network))) {
                    title = activity.getString(R.string.network_title_text);
                    message = activity.getString(R.string.network_description_text);
                    okText = activity.getString(R.string.network_btn_text);
                    action = new SignupCompletionListener(activity);
                } else {
                    title = activity.getString(R.string.error_title);
                    // Here the message may be null, since only the network branch checks it.
                    message = error.getMessage();
                    okText = activity.getString(R.string.error_close_title);
                    action = new SignupNoOpListener(activity);
                }

                activity.showAlertDialog(title, message, okText, false, action);
            }
        });
    }
}
