/*
 * Fragment behind the signup screen that decides whether the form may be submitted and restyles
 * the screen to match. The field listeners call validateForm, which stores the verdict in
 * formValid. Through the inherited whenReady, it then updates the password check marks and the
 * register button on SignupActivity. Static helpers forward callbacks to whenReady and send an
 * error beacon whose result goes to SignupErrorCallback.
 */
package app.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.signup.SignupActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.BeaconRequest;
import app.ui.fragment.ViewReadyFragment;
import app.util.AppUtils;
import icepick.Icepick;

public class SignupPresenter extends ViewReadyFragment<SignupActivity> {

    public static String TAG = "k";
    /**
     * Result of the latest validateForm call. The whenReady callback reads this field when it
     * runs, so the styling follows the newest verdict by then.
     */
    public boolean formValid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The inherited callback list is created if missing, before Icepick restores any saved
        // fields.
        if (this.pendingCallbacks == null) {
            this.pendingCallbacks = new ArrayList<>();
        }

        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle state) {
        Icepick.saveInstanceState(this, state);
    }

    public static void postToActivity(SignupPresenter presenter, ViewReadyCallback cb) {
        presenter.whenReady(cb);
    }

    public void validateForm(String name, String email, String country, String password, String repeatPassword) {
        // Every check must pass: a non-empty name and country, an email that AppUtils.isValidEmail
        // accepts, and two passwords of at least 8 characters that match exactly. For example,
        // "secret12" twice passes, but "secret1" fails on length.
        this.formValid = name.length() > 0
                && AppUtils.isValidEmail(email)
                && country.length() > 0
                && password.length() >= 8
                && repeatPassword.length() >= 8
                && password.equals(repeatPassword);

        this.whenReady(new ViewReadyCallback() {
            @Override
            public void onReady(Object activity) {
                SignupActivity a = (SignupActivity) activity;

                Button button;
                if (SignupPresenter.this.formValid) {
                    a.showPasswordChecksValid();

                    button = a.registerBtn;
                    button.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.button_inverse_selector));
                } else {
                    // An invalid form still gets password feedback. Two entries of 8 or more
                    // characters show valid marks if they match and error marks if they don't, and
                    // anything shorter resets the checks. The button turns gray in every invalid
                    // case.
                    if (a.passwordEt.getText().toString().length() >= 8 &&
                        a.repeatPasswordEt.getText().toString().length() >= 8){

                        if (a.passwordEt.getText().toString().equals(a.repeatPasswordEt.getText().toString())) {
                            a.showPasswordChecksValid();
                        } else {
                            a.passwordCheckLayout.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.check_error_background));
                            a.repeatPasswordCheckLayout.setBackground(MCNCApp.instance.getDrawable(R.drawable.check_error_background));

                            a.passwordCheckIv.setVisibility(View.VISIBLE);
                            a.repeatPasswordCheckIv.setVisibility(View.VISIBLE);

                            a.passwordCheckIv.setImageResource(R.drawable.ico_check_error);
                            a.repeatPasswordCheckIv.setImageResource(R.drawable.ico_check_error);
                        }
                    } else {
                        a.resetPasswordChecks();
                    }

                    button = a.registerBtn;
                    button.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.button_background_gray));
                }
            }
        });
    }

    public static void postToActivityWhenReady(SignupPresenter presenter, ViewReadyCallback cb)
    {
        presenter.whenReady(cb);
    }

    public static void reportError(final SignupPresenter presenter, final Context context, String trace, final Throwable error) {

        // The beacon uses the context's class name as the screen, code "11", an empty third
        // argument and the given trace. SignupErrorCallback receives the presenter and the error.
        String screenName = context.getClass().getName();

        BeaconRequest request = new BeaconRequest(context);
        request.requestWithEmail(screenName,
                "11",
                "",
                trace,
                new SignupErrorCallback(presenter, error));
    }
}
