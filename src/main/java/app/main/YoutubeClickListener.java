/*
 * Drawer click handler that opens a fixed YouTube channel through the main activity's openUrl and
 * then closes the start-side drawer.
 */
package app.main;

import android.view.Gravity;
import android.view.View;

import tv.galvetia.android.modules.mobile.main.MainActivity;

public class YoutubeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public YoutubeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String url = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
        activity.openUrl(url);
        activity.drawer.closeDrawer(Gravity.START);
    }
}
