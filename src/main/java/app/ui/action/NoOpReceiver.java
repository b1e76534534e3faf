/*
 * Empty OnActionListener singleton for alerts that need a listener but no follow-up work.
 */
package app.ui.action;

import app.ui.fragment.BaseActivity;

public final class NoOpReceiver implements BaseActivity.OnActionListener {
    public static final NoOpReceiver INSTANCE = new NoOpReceiver();
    @Override
    public final void onAction() { }
    private NoOpReceiver() { }
}
