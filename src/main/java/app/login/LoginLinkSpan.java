/*
 * Clickable text span on the login screen that, when tapped, opens the signup screen through
 * Navigator with no navigation mode.
 */
package app.login;

import android.text.style.ClickableSpan;
import android.view.View;

import tv.galvetia.android.modules.mobile.login.LoginActivity;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class LoginLinkSpan extends ClickableSpan {
    public final LoginActivity activity;

    public LoginLinkSpan(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Navigator.openSignup(this.activity, NavigationMode.NONE, false);
    }
}
