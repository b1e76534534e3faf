/*
 * Presenter fragment for the TV home screen that creates its pending-callback list on creation and
 * saves and restores its Icepick state through the bundle.
 */
package app.tv.home.sections;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.tv.main.fragments.home.HomeFragmentTV;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class HomeFragmentPresenter extends ViewReadyFragment<HomeFragmentTV> {

    public String tag = HomeFragmentPresenter.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only replaced when null, so an existing list and any callbacks already in it are kept.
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
