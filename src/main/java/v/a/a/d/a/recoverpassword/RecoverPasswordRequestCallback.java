/*
 * Sends the password reset request once a token request finishes, and reports the result on
 * RecoverPasswordActivity. With a token, it builds a result callback, picks the device type and
 * enqueues the recoverPassword call from ApiClient, wrapped in PasswordResetCallback. Success
 * hides the loader and shows a dialog whose button finishes the screen. A failure in either step
 * shows its error through the presenter's whenReady.
 */
package v.a.a.d.a.recoverpassword;

import android.content.Context;
import android.view.View;

import tv.galvetia.android.modules.mobile.recover_password.RecoverPasswordActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ObjectCallback;
import app.api.PasswordResetCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;
import app.util.AppUtils;
import app.network.ApiClient;

public class RecoverPasswordRequestCallback implements TokenCallback {

    public final Context context;
    public final RecoverPasswordPresenter presenter;
    public final String email;

    public RecoverPasswordRequestCallback(RecoverPasswordPresenter presenter, Context context, String email) {
        this.presenter = presenter;
        this.context = context;
        this.email = email;
    }

    @Override
    public void onResult(boolean success, final String token, final String error) {
        if (success) {
            AppService service = new AppService(this.context);

            String email = this.email;

            ObjectCallback cb = new ObjectCallback() {
                @Override
                public void onResult(boolean isSuccess, Object o, final String message) {
                    if (isSuccess) {
                        RecoverPasswordRequestCallback.this.presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object obj) {
                                RecoverPasswordActivity activity = (RecoverPasswordActivity) obj;

                                activity.loaderPb.setVisibility(View.GONE);
                                // The dialog is given true and a RecoverPasswordFinishListener,
                                // which closes this screen when the dialog's action fires.
                                activity.showAlertDialog(activity.getString(R.string.recover_alert_done_title),
                                        activity.getString(R.string.recover_alert_message_title),
                                        activity.getString(R.string.recover_alert_btn_title),
                                        true,
                                        new RecoverPasswordFinishListener(activity));
                            }
                        });
                    } else {
                        RecoverPasswordRequestCallback.this.presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object activity) {
                                ((RecoverPasswordActivity) activity).showError(new Throwable(message));
                            }
                        });
                    }
                }
            };

            String type;
            // The request says "smarttv" when AppUtils.isTvDevice reports a TV, and "mobile"
            // otherwise.
            if (AppUtils.isTvDevice(service.context)) {
                type = "smarttv";
            } else {
                type = "mobile";
            }

            // enqueue runs the call asynchronously. The result reaches cb through
            // PasswordResetCallback, which also holds the AppService.
            ApiClient.getAppApi(service.context).recoverPassword(token, email, type, AppUtils.getPlatformInfo()).enqueue(new PasswordResetCallback(service, cb));
        } else {
            // Without a token, no reset is requested and the token step's error is shown.
            this.presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object activity) {
                    ((RecoverPasswordActivity) activity).showError(new Throwable(error));
                }
            });
        }
    }
}
