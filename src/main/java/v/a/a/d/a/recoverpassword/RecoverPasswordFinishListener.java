/*
 * Dialog action that closes the password recovery screen it was created with. The success dialog
 * in RecoverPasswordRequestCallback attaches it.
 */
package v.a.a.d.a.recoverpassword;

import tv.galvetia.android.modules.mobile.recover_password.RecoverPasswordActivity;

import app.ui.fragment.BaseActivity;

public class RecoverPasswordFinishListener implements BaseActivity.OnActionListener {

    public final RecoverPasswordActivity activity;

    public RecoverPasswordFinishListener(RecoverPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        this.activity.finish();
    }
}
