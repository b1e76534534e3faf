/*
 * Shared do-nothing OnActionListener for alert dialogs that need no follow-up action.
 */
package app.ui.action;

import app.ui.fragment.BaseActivity;

public final class NoOpAction implements BaseActivity.OnActionListener {
    public static final NoOpAction INSTANCE = new NoOpAction();
    @Override
    public final void onAction() { }
    private NoOpAction() { }
}
