/*
 * Action listener with an empty onAction, used on announcement dialogs whose button needs no extra
 * work.
 */
package app.player.walkthrough;

import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;

import app.ui.fragment.BaseActivity;

public class NoOpDismissListener implements BaseActivity.OnActionListener {
    public NoOpDismissListener(WalkthroughActivity activity) {
    }

    @Override
    public void onAction() {
    }
}
