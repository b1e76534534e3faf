/*
 * Presenter fragment for the TV error screen. It only prepares its pending callback list and saves
 * and restores its state through Icepick.
 */
package app.error;

import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;
import tv.galvetia.android.modules.tv.error.ErrorActivityTV;

public class ErrorPresenter extends ViewReadyFragment<ErrorActivityTV> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        // Icepick reads back any saved fields from the bundle.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle arg0) {
        Icepick.saveInstanceState(this, arg0);
    }
}
