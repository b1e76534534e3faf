/*
 * Drawer click handler that opens a fixed Vimeo address through the main activity's openUrl and
 * then closes the start-side drawer.
 */
package app.main;

import android.view.Gravity;
import android.view.View;

import tv.galvetia.android.modules.mobile.main.MainActivity;

public class VimeoClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public VimeoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String url = "https://vimeo.com";
        activity.openUrl(url);
        activity.drawer.closeDrawer(Gravity.START);
    }
}
