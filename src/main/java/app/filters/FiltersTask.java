/*
 * Holder for the filters screen that keeps its pending view-ready callbacks and its
 * Icepick-annotated state across recreation.
 */
package app.filters;

import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.filters.FiltersActivity;
import icepick.Icepick;

/**
 * Filters task.
 */
public class FiltersTask extends ViewReadyFragment<FiltersActivity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list is created only when null, so callbacks already queued are kept.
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
