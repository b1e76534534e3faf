/*
 * Click listener for the account screen: any click, whatever the view, opens search from the held
 * AccountActivity with NavigationMode.NONE.
 */
package account.ui;

import android.view.View;

import tv.galvetia.android.modules.mobile.account.AccountActivity;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class AccountClickListener implements View.OnClickListener {

    public final AccountActivity activity;

    public AccountClickListener(final AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Navigator.openSearch(activity, NavigationMode.NONE);
    }

}
