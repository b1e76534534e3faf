/*
 * Click handler on the main screen that opens the search screen through Navigator with no
 * navigation mode; nothing else happens on click.
 */
package app.main;

import android.view.View;

import tv.galvetia.android.modules.mobile.main.MainActivity;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class HomeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public HomeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Navigator.openSearch(this.activity, NavigationMode.NONE);
    }
}
