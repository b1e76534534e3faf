/*
 * Keeps the splash-screen fragment's state across recreation. onCreate makes sure the pending
 * callback list exists and then restores Icepick-annotated fields from the bundle, and onSave
 * writes them back through Icepick.
 */
package app.modules.tv.splash;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.tv.splash.SplashActivityTV;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class SplashFragment extends ViewReadyFragment<SplashActivityTV> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if( this.pendingCallbacks == null ) {
            this.pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle savedInstanceState) {
        Icepick.saveInstanceState(this, savedInstanceState);
    }
}
