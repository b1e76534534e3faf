/*
 * Drawer click handler that opens a fixed Facebook page through the main activity's openUrl and
 * then closes the start-side drawer.
 */
package app.main;

import android.view.Gravity;
import android.view.View;

import tv.galvetia.android.modules.mobile.main.MainActivity;

public class FacebookClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FacebookClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String url = "https://www.facebook.com/exampletv/";
        activity.openUrl(url);
        activity.drawer.closeDrawer(Gravity.START);
    }
}
