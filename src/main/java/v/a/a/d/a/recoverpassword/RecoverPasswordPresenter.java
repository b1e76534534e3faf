package v.a.a.d.a.recoverpassword;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.recover_password.RecoverPasswordActivity;

import app.ui.fragment.ViewReadyFragment;

/**
 * enabled starts false, so RecoverPasswordButtonStyler shows the gray button until it changes.
 */
public class RecoverPasswordPresenter extends ViewReadyFragment<RecoverPasswordActivity> {

    public boolean enabled = false;

    public RecoverPasswordPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The pending callback list is created if it is null, before saved state is handled.
        if (this.pendingCallbacks == null) {
            this.pendingCallbacks = new ArrayList<>();
        }

        i.a.b(this, savedInstanceState);
    }

    @Override
    public void onSaveState(Bundle state) {
        i.a.d(this, state);
    }
}
