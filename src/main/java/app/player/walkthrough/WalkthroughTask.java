/*
 * Fragment that holds the walkthrough screen's pending view callbacks; SlidesCallback and
 * AnnouncementsCallback call its whenReady to reach the WalkthroughActivity. onCreate keeps any
 * existing pendingCallbacks list and restores the Icepick state that onSave writes.
 */
package app.player.walkthrough;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

/**
 * WalkTrough Task
 */
public class WalkthroughTask extends ViewReadyFragment<WalkthroughActivity> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }

        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle savedInstanceState) {
        Icepick.saveInstanceState(this, savedInstanceState);
    }
}
