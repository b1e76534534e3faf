/*
 * Singleton OnActionListener whose onAction is empty; pass it where an alert needs no follow-up.
 */
package app.ui.action;

import app.ui.fragment.BaseActivity;

public final class NoOpCallback implements BaseActivity.OnActionListener {
    public static final NoOpCallback INSTANCE = new NoOpCallback();
    @Override
    public final void onAction() {}
    private NoOpCallback() { }
}
