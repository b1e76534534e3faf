/*
 * Binds a BaseActivity action to one SignupActivity. When the action is triggered, for example
 * from a dialog button, the static registration entry point is called with that screen.
 */
package app.signup;

import tv.galvetia.android.modules.mobile.signup.SignupActivity;

import app.ui.fragment.BaseActivity;

public class SignupCompletionListener implements BaseActivity.OnActionListener {

    public final SignupActivity activity;

    public SignupCompletionListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // Dialog action that runs registration through SignupActivity.performRegister.
        SignupActivity.performRegister(this.activity);
    }
}
