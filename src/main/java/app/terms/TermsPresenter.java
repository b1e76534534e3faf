/*
 * Presenter fragment for the terms screen that makes sure a pending callback list exists and uses
 * Icepick to save and restore annotated state.
 */
package app.terms;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.terms.TermsActivity;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class TermsPresenter extends ViewReadyFragment<TermsActivity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An existing list is reused, keeping any callbacks already queued on it.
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
