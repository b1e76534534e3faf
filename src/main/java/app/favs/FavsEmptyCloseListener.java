package app.favs;

import app.ui.fragment.BaseActivity;
import tv.galvetia.android.modules.mobile.favs.FavsActivity;

/**
 * Empty close listener.
 */
public class FavsEmptyCloseListener implements BaseActivity.OnActionListener {
    /**
     * Constructor.
     * @param activity The receiver instance.
     */
    public FavsEmptyCloseListener(FavsActivity activity) {
        // Nothing to do
    }

    /**
     * Closing the empty-favourites dialog triggers no further action, and the activity argument is
     * not kept.
     */
    @Override
    public void onAction() {}
}
