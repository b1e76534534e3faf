package app.error;

import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import lifecycle.LifecycleHelper;
import tv.galvetia.android.modules.tv.error.ErrorActivityTV;

/**
 * Presenter for ErrorActivityTV. onCreate keeps an existing pendingCallbacks list and only creates
 * one when absent.
 */
public class ErrorPresenter extends ViewReadyFragment<ErrorActivityTV> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        LifecycleHelper.onCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy(Bundle arg0) {
        LifecycleHelper.onDestroy(this, arg0);
    }
}
