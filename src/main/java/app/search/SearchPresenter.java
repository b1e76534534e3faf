/*
 * Fragment behind the search screen. SearchRequestCallback hands its UI updates to this fragment's
 * inherited whenReady, and Icepick saves and restores the fragment's fields.
 */
package app.search;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.search.SearchActivity;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class SearchPresenter extends ViewReadyFragment<SearchActivity> {

    public SearchPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The inherited pendingCallbacks list is created only if it is absent, and this happens
        // before Icepick restores any saved fields.
        if (this.pendingCallbacks == null) {
            this.pendingCallbacks = new ArrayList<>();
        }

        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle state) {
        Icepick.saveInstanceState(this, state);
    }
}
