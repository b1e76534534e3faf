package app.syvotro;

import app.ui.fragment.BaseActivity;
import tv.galvetia.android.modules.mobile.keep_watching.SyvoTroActivity;

/**
 * Empty close listener.
 */
public class SyvoTroEmptyCloseListener implements BaseActivity.OnActionListener {
    /**
     * Constructor.
     * @param activity The receiver instance.
     */
    public SyvoTroEmptyCloseListener(SyvoTroActivity activity) {
        // Nothing to do
    }

    /**
     * Closing the empty keep-watching dialog triggers no further action, and the activity argument
     * is not kept.
     */
    @Override
    public void onAction() {}
}
