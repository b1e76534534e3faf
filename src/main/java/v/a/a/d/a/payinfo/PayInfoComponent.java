/*
 * Fragment bound to PayInfoActivity that carries its state across recreation with Icepick,
 * restoring annotated fields in onCreate and writing them out in onSave.
 */
package v.a.a.d.a.payinfo;

import icepick.Icepick;
import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.pay_info.PayInfoActivity;

import app.ui.fragment.ViewReadyFragment;

public class PayInfoComponent extends ViewReadyFragment<PayInfoActivity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates the pending callback list only when it is still null, so an existing list and
        // its contents are kept.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        // Restore saved instance state
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle outState) {
        // Save instance state
        Icepick.saveInstanceState(this, outState);
    }
}
