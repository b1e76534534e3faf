/*
 * Click listener that holds a channel activity and, on any click of the view it is attached to,
 * opens search through Navigator with NavigationMode.NONE.
 */
package app.channel;

import android.view.View;

import app.navigation.Navigator;
import app.util.NavigationMode;
import tv.galvetia.android.modules.mobile.channel.ChannelActivity;

public class ChannelClickListener implements View.OnClickListener {
    public final ChannelActivity activity;

    public ChannelClickListener(ChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.openSearch(activity, NavigationMode.NONE);
    }
}
