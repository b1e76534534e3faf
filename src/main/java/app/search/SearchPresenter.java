package app.search;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.search.SearchActivity;

import app.ui.fragment.ViewReadyFragment;

/**
 * Presenter for SearchActivity; the search callbacks reach the activity through whenReady.
 */
public class SearchPresenter extends ViewReadyFragment<SearchActivity> {

    public SearchPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The pending callback list is created if it is null, before saved state is handled.
        if (this.pendingCallbacks == null) {
            this.pendingCallbacks = new ArrayList<>();
        }

        i.a.b(this, savedInstanceState);
    }

    @Override
    public void onSaveState(Bundle state) {
        i.a.d(this, state);
    }
}
