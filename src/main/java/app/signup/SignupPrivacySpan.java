/*
 * Clickable text span on the signup screen. A tap opens the login screen through
 * Navigator.openLogin, with NavigationMode.NONE and false.
 */
package app.signup;

import android.text.style.ClickableSpan;
import android.view.View;

import tv.galvetia.android.modules.mobile.signup.SignupActivity;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class SignupPrivacySpan extends ClickableSpan {

    public final SignupActivity activity;

    public SignupPrivacySpan(SignupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Navigator.openLogin(this.activity, NavigationMode.NONE, false);
    }
}
