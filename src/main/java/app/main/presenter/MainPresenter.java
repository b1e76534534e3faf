/*
 * Presenter fragment for MainActivityTV whose logTag CategoryLoadCallback uses for its log lines.
 * onCreate makes sure the pending-callback list exists before Icepick restores state, and onSave
 * writes that state to the bundle.
 */
package app.main.presenter;

import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;
import tv.galvetia.android.modules.tv.main.MainActivityTV;

public class MainPresenter extends ViewReadyFragment<MainActivityTV> {
    public String logTag = MainPresenter.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (pendingCallbacks == null)
            pendingCallbacks = new ArrayList<>();
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle outState) {
        Icepick.saveInstanceState(this, outState);
    }
}
