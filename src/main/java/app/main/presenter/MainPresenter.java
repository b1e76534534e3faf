package app.main.presenter;

import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.tv.main.MainActivityTV;

/**
 * Presenter fragment for MainActivityTV. CategoryLoadCallback logs through logTag.
 */
public class MainPresenter extends ViewReadyFragment<MainActivityTV> {
    public String logTag = MainPresenter.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created only when null, so an existing list keeps its queued entries across a repeated
        // onCreate.
        if (pendingCallbacks == null)
            pendingCallbacks = new ArrayList<>();
        i.a.b(this, savedInstanceState);
    }

    @Override
    public void onSaveState(Bundle outState) {
        i.a.d(this, outState);
    }
}
