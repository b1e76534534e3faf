/*
 * Presenter fragment for the login screen. It tracks whether the login button should look enabled,
 * and it sends every view update through whenReady. Those updates come from its own button logic
 * or from the static notify helpers that the login handlers call. State goes through Icepick on
 * create and save.
 */
package app.login;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.login.LoginActivity;
import tv.galvetia.android.telemuslim.R;

import app.ui.fragment.ViewReadyFragment;
import app.util.AppUtils;
import icepick.Icepick;
import androidx.core.content.ContextCompat;

public class LoginController extends ViewReadyFragment<LoginActivity> {
    public static String TAG = "c";

    public boolean loginEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created only when absent, so queued callbacks survive a second onCreate.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle savedInstanceState) {
        Icepick.saveInstanceState(this, savedInstanceState);
    }

    public void updateLoginButton(String email, String password) {
        // Enabling needs an email that AppUtils.isValidEmail accepts and at least one password
        // character. For example, a valid email with password "x" turns it on, and an empty
        // password turns it off.
        if (AppUtils.isValidEmail(email) && password.length() >= 1) {
            loginEnabled = true;
        } else {
            loginEnabled = false;
        }

        // The callback reads loginEnabled when it runs, not when it is queued, so several calls
        // made before the view is ready all paint the latest state.
        whenReady(new ViewReadyCallback() {
            @Override
            public void onReady(Object o) {
                ((LoginActivity) o).loginBtn.setBackground(
                        ContextCompat.getDrawable(MCNCApp.instance, (loginEnabled) ?
                                R.drawable.button_inverse_selector :
                                R.drawable.button_background_gray));
            }
        });
    }

    /**
     * This and the five helpers below all do the same thing: they pass the callback to the
     * controller's whenReady. Only their names tell the call sites apart.
     */
    public static void notifyBeaconAuthDone(LoginController controller, ViewReadyCallback callback) {
        controller.whenReady(callback);
    }

    public static void notifyParseError(LoginController controller, ViewReadyCallback callback) {
        controller.whenReady(callback);
    }

    public static void notifyServerError(LoginController controller, ViewReadyCallback callback) {
        controller.whenReady(callback);
    }

    public static void notifyNetworkError(LoginController controller, ViewReadyCallback callback) {
        controller.whenReady(callback);
    }

    public static void notifyLoginSuccess(LoginController controller, ViewReadyCallback callback) {
        controller.whenReady(callback);
    }

    public static void notifyLoginFailure(LoginController controller, ViewReadyCallback callback) {
        controller.whenReady(callback);
    }
}
