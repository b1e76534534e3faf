/*
 * Fragment typed to ChannelActivity that ChannelListLoader reports through; onCreate makes sure
 * the inherited pendingCallbacks list exists, then Icepick restores state from the bundle, and
 * onSave writes it back.
 */
package app.channel;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.channel.ChannelActivity;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class ChannelFragment extends ViewReadyFragment<ChannelActivity> {
    @Override
    public void onCreate(Bundle bundle) {
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList();
        }
        Icepick.restoreInstanceState(this, bundle);
    }

    @Override
    public void onSave(Bundle save) {
        Icepick.saveInstanceState(this, save);
    }
}
