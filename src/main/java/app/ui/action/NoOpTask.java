/*
 * Singleton OnActionListener with an empty onAction, for alerts without a follow-up.
 */
package app.ui.action;

import app.ui.fragment.BaseActivity;

public final class NoOpTask implements BaseActivity.OnActionListener {
    public static final NoOpTask INSTANCE = new NoOpTask();
    @Override
    public final void onAction() {}
    private NoOpTask() { }
}
