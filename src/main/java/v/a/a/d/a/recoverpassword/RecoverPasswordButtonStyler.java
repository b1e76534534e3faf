/*
 * whenReady callback that styles the recover button from the presenter's enabled flag: the inverse
 * selector when enabled, and the gray background otherwise.
 */
package v.a.a.d.a.recoverpassword;

import android.widget.Button;

import androidx.core.content.ContextCompat;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.recover_password.RecoverPasswordActivity;
import tv.galvetia.android.telemuslim.R;

import app.ui.fragment.ViewReadyFragment;

public class RecoverPasswordButtonStyler implements ViewReadyFragment.ViewReadyCallback {

    public final RecoverPasswordPresenter presenter;

    public RecoverPasswordButtonStyler(RecoverPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReady(Object activity) {
        RecoverPasswordActivity activity1 = (RecoverPasswordActivity) activity;

        // The flag is read when the callback runs, not when the callback is created, so it
        // reflects the presenter's value at that moment.
        if (this.presenter.enabled) {
            activity1.recoverBtn.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.button_inverse_selector));
        } else {
            activity1.recoverBtn.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.button_background_gray));
        }
    }
}
