package app.modules.tv.splash;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.tv.splash.SplashActivityTV;

import app.ui.fragment.ViewReadyFragment;

public class SplashFragment extends ViewReadyFragment<SplashActivityTV> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pending callback list is created only when absent, so a list that already exists
        // survives a repeated onCreate.
        if( this.pendingCallbacks == null ) {
            this.pendingCallbacks = new ArrayList<>();
        }
        i.a.b(this, savedInstanceState);
    }

    @Override
    public void onDestroy(Bundle savedInstanceState) {
        i.a.d(this, savedInstanceState);
    }
}
