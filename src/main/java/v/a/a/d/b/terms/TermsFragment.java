/*
 * Keeps the terms-screen fragment's state. onCreate creates the pending callback list if it is
 * absent and then restores Icepick-annotated fields from the bundle, and onSave writes them back
 * through Icepick.
 */
package v.a.a.d.b.terms;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.tv.terms.TermsActivityTV;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class TermsFragment extends ViewReadyFragment<TermsActivityTV> {
    @Override
    public void onCreate(Bundle state) {
        if( pendingCallbacks == null ) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, state);
    }


    @Override
    public void onSave(Bundle state) {
        Icepick.saveInstanceState(this, state);
    }
}
