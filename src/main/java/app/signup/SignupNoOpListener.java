/*
 * Action listener that does nothing when triggered; the SignupActivity given to it is not kept.
 */
package app.signup;

import tv.galvetia.android.modules.mobile.signup.SignupActivity;

import app.ui.fragment.BaseActivity;

public class SignupNoOpListener implements BaseActivity.OnActionListener {


    public SignupNoOpListener(SignupActivity activity) {}

    @Override
    public void onAction() {}
}
