/*
 * Drawer click handler that sends a signed-out user to login and a signed-in one to the account
 * screen, deciding by whether the stored email is empty.
 */
package app.main;

import android.view.Gravity;
import android.view.View;

import tv.galvetia.android.modules.mobile.account.AccountActivity;
import tv.galvetia.android.modules.mobile.main.MainActivity;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class AccountClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String email;

    public AccountClickListener(MainActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void onClick(View view) {
        // An empty email picks login: "" opens login, while any other value opens AccountActivity.
        if (this.email.isEmpty()) {
            Navigator.openLogin(this.activity, NavigationMode.NONE, false);
        } else {
            this.activity.startActivity(AccountActivity.createIntent(this.activity));
            Navigator.applyTransition(this.activity, NavigationMode.NONE);
        }

        // The drawer closes on both paths.
        this.activity.drawer.closeDrawer(Gravity.START);
    }
}
