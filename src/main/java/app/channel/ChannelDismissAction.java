/*
 * Action listener for the channel screen's empty-content alert; its constructor keeps nothing and
 * onAction does nothing.
 */
package app.channel;

import app.ui.fragment.BaseActivity;
import tv.galvetia.android.modules.mobile.channel.ChannelActivity;

public class ChannelDismissAction implements BaseActivity.OnActionListener {
    public ChannelDismissAction(ChannelActivity activity) {
    }

    @Override
    public void onAction() {
    }
}
