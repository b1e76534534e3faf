/*
 * Holds the dynamic category screen's ViewReadyFragment state: it restores and saves its Icepick
 * state through the Bundle.
 */
package app.dynamiccategory;

import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;

public class DynamicCategoryFragment extends ViewReadyFragment<DynamicCategoryActivity> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list is created only when null, so callbacks queued before onCreate are kept.
        if (this.pendingCallbacks == null) {
            this.pendingCallbacks = new ArrayList();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle outState) {
        Icepick.saveInstanceState(this, outState);
    }
}
