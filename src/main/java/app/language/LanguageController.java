/*
 * Keeps the language screen's callback list in place, and restores and saves this fragment's
 * Icepick state.
 */
package app.language;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.language.LanguageActivity;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class LanguageController extends ViewReadyFragment<LanguageActivity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built only when absent, so callbacks already queued on this instance survive a second
        // onCreate.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle savedInstanceState) {
        Icepick.saveInstanceState(this, savedInstanceState);
    }
}
