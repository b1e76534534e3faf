package app.keepwatching;

import app.ui.fragment.BaseActivity;
import tv.galvetia.android.modules.mobile.keep_watching.KeepWatchingActivity;

/**
 * Empty close listener.
 */
public class KeepWatchingEmptyCloseListener implements BaseActivity.OnActionListener {
    /**
     * Constructor.
     * @param activity The receiver instance.
     */
    public KeepWatchingEmptyCloseListener(KeepWatchingActivity activity) {
        // Nothing to do
    }

    /**
     * Closing the empty keep-watching dialog triggers no further action, and the activity argument
     * is not kept.
     */
    @Override
    public void onAction() {}
}
