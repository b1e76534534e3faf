/*
 * Clickable text span on the login screen that starts the password recovery activity and then
 * applies Navigator's transition with no navigation mode.
 */
package app.login;

import android.text.style.ClickableSpan;
import android.view.View;

import tv.galvetia.android.modules.mobile.login.LoginActivity;
import tv.galvetia.android.modules.mobile.recover_password.RecoverPasswordActivity;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class RecoverPasswordSpan extends ClickableSpan {
    public final LoginActivity activity;

    public RecoverPasswordSpan(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.startActivity(RecoverPasswordActivity.createIntent(activity));
        Navigator.applyTransition(activity, NavigationMode.NONE);
    }
}
