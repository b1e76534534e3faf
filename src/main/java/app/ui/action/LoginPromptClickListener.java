/*
 * Positive-button handler for ContentActionHandler's favourites prompt: on any click it opens
 * login over the owner's activity with NavigationMode.NONE.
 */
package app.ui.action;

import android.content.DialogInterface;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class LoginPromptClickListener implements DialogInterface.OnClickListener {
    public final ContentActionHandler owner;

    public LoginPromptClickListener(ContentActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Navigator.openLogin(owner.activity, NavigationMode.NONE, false);
    }
}
