/*
 * Keeps the welcome screen presenter's state across recreation: onCreate makes sure a
 * pending-callback list exists and then restores Icepick state, and onSave writes that state back.
 */
package app.welcome;

import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;
import tv.galvetia.android.modules.tv.welcome.WelcomeActivityTV;

public class WelcomePresenter extends ViewReadyFragment<WelcomeActivityTV> {

    @Override
    public void onCreate(Bundle bundle) {
        if (pendingCallbacks == null) pendingCallbacks = new ArrayList<>();
        Icepick.restoreInstanceState(this, bundle);
    }

    @Override
    public void onSave(Bundle bundle) {
        Icepick.saveInstanceState(this, bundle);
    }
}
