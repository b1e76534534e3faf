package v.a.a.d.b.terms;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.tv.terms.TermsActivityTV;

import app.ui.fragment.ViewReadyFragment;

public class TermsFragment extends ViewReadyFragment<TermsActivityTV> {
    @Override
    public void onCreate(Bundle state) {
        // The pending callback list is created only when missing, and an existing list is kept.
        if( pendingCallbacks == null ) {
            pendingCallbacks = new ArrayList<>();
        }
        i.a.b(this, state);
    }


    @Override
    public void onDestroy(Bundle state) {
        i.a.d(this, state);
    }
}
