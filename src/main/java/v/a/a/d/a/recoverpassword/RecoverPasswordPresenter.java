/*
 * Fragment behind the password recovery screen. Its enabled flag is read by
 * RecoverPasswordButtonStyler, and RecoverPasswordRequestCallback posts its UI updates through the
 * inherited whenReady.
 */
package v.a.a.d.a.recoverpassword;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.recover_password.RecoverPasswordActivity;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class RecoverPasswordPresenter extends ViewReadyFragment<RecoverPasswordActivity> {

    /**
     * Starts false, so the button stays gray until this flag is set.
     */
    public boolean enabled = false;

    public RecoverPasswordPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (this.pendingCallbacks == null) {
            this.pendingCallbacks = new ArrayList<>();
        }

        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle state) {
        Icepick.saveInstanceState(this, state);
    }
}
