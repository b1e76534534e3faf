/*
 * Presenter fragment for the subscribe info screen; it makes sure the inherited pending callback
 * list exists and hands state saving and restoring to Icepick.
 */
package app.subscribe;

import icepick.Icepick;
import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.subscribe_info.SubscribeInfoActivity;

import app.ui.fragment.ViewReadyFragment;

public class SubscribeInfoPresenter extends ViewReadyFragment<SubscribeInfoActivity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An existing list is kept so that queued callbacks survive.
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
