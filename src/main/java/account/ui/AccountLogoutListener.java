/*
 * Dialog button handler for logging out: whichever button id is given, it clears the stored
 * session and then opens the walkthrough screen.
 */
package account.ui;

import android.content.DialogInterface;

import tv.galvetia.android.modules.mobile.account.AccountActivity;

import app.navigation.Navigator;
import app.util.SessionUtils;

public class AccountLogoutListener implements DialogInterface.OnClickListener {

    public final AccountActivity activity;

    public AccountLogoutListener(final AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // The session is cleared first so the walkthrough opens with no session left.
        SessionUtils.clearSession(activity);
        Navigator.openWalkthrough(activity);
    }

}
