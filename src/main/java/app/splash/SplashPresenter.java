/*
 * Presenter fragment for the splash screen that keeps the inherited callback queue and saves or
 * restores its annotated state with Icepick.
 */
package app.splash;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.splash.SplashActivity;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class SplashPresenter extends ViewReadyFragment<SplashActivity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list is created only when absent, so callbacks already queued are kept.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle outState) {
        Icepick.saveInstanceState(this, outState);
    }
}
