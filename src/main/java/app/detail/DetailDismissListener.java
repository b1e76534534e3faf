/*
 * Dialog button listener whose click, for any dialog and button, opens signup through Navigator
 * with NavigationMode.NONE and false on the detail activity it holds.
 */
package app.detail;

import android.content.DialogInterface;

import app.navigation.Navigator;
import app.util.NavigationMode;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;

public class DetailDismissListener implements DialogInterface.OnClickListener {
    public final DetailActivity activity;

    public DetailDismissListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Navigator.openSignup(activity, NavigationMode.NONE, false);
    }
}
