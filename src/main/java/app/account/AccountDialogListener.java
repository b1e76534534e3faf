/*
 * When the dialog is clicked, this listener ends the user's session and sends the TV app back to
 * its welcome screen.
 */
package app.account;

import android.content.DialogInterface;

import app.navigation.Navigator;
import app.util.SessionUtils;
import tv.galvetia.android.modules.tv.account.AccountActivityTV;

public class AccountDialogListener implements DialogInterface.OnClickListener {

    public final AccountActivityTV activity;

    public AccountDialogListener(AccountActivityTV activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // It runs for whichever button was pressed, because which is ignored.
        SessionUtils.clearSession(activity);
        Navigator.openWelcomeTv(activity);
    }
}
