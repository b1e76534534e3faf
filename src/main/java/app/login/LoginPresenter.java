/*
 * Presenter fragment for the TV login screen that saves and restores its state through Icepick;
 * LoginSessionCallback and LoginFinishCallback route their UI work through it.
 */
package app.login;

import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;
import tv.galvetia.android.modules.tv.login.LoginActivityTV;

public class LoginPresenter extends ViewReadyFragment<LoginActivityTV> {
    /**
     * Log tag, read by LoginSessionCallback when it reports the beacon outcome.
     */
    public String tag = LoginPresenter.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle arg0) {
        Icepick.saveInstanceState(this, arg0);
    }
}
