package app.tv.home.sections;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.tv.main.fragments.home.HomeFragmentTV;

import app.ui.fragment.ViewReadyFragment;

/**
 * Presenter through which both home loaders reach HomeFragmentTV.
 */
public class HomeFragmentPresenter extends ViewReadyFragment<HomeFragmentTV> {

    public String tag = HomeFragmentPresenter.class.getSimpleName();

    @Override
    public void initState(Bundle savedInstanceState) {
        // Created only when absent, so an existing list is kept. This happens before the state
        // restore call.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        i.a.b(this, savedInstanceState);
    }

    @Override
    public void saveState(Bundle outState) {
        i.a.d(this, outState);
    }
}
