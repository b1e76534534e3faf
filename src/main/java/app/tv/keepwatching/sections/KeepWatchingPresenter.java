/*
 * Presenter for the TV keep-watching fragment. It reuses ViewReadyFragment's queue of work that
 * waits for the view, and adds Icepick saving and restoring of its state.
 */
package app.tv.keepwatching.sections;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.tv.main.fragments.keep_watching.KeepWatchingFragmentTV;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class KeepWatchingPresenter  extends ViewReadyFragment<KeepWatchingFragmentTV> {

    public String tag = KeepWatchingPresenter.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps a list that whenReady already filled before onCreate, rather than replacing it.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle outState) {
        Icepick.saveInstanceState(this, outState);
    }
}
