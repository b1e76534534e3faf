/*
 * Do-nothing OnActionListener singleton, used for alert dialogs whose button needs no extra
 * action.
 */
package app.ui.action;

import app.ui.fragment.BaseActivity;

public final class NoOpHandler implements BaseActivity.OnActionListener {
    public static final NoOpHandler INSTANCE = new NoOpHandler();
    @Override
    public final void onAction() { }
    private NoOpHandler() { }
}
