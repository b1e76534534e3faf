/*
 * Clickable span on the recovery screen. A tap opens the help screen through Navigator.openHelp,
 * with NavigationMode.NONE and false, for the activity held since construction.
 */
package v.a.a.d.a.recoverpassword;

import android.text.style.ClickableSpan;
import android.view.View;

import tv.galvetia.android.modules.mobile.recover_password.RecoverPasswordActivity;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class RecoverPasswordLinkSpan extends ClickableSpan {

    public final RecoverPasswordActivity activity;

    public RecoverPasswordLinkSpan(RecoverPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Navigator.openHelp(this.activity, NavigationMode.NONE, false);
    }
}
