/*
 * Action listener that does nothing on onAction, for dialogs that need no follow-up; the activity
 * argument is ignored.
 */
package app.main;

import tv.galvetia.android.modules.mobile.main.MainActivity;

import app.ui.fragment.BaseActivity;

public class NoOpActivityListener implements BaseActivity.OnActionListener {

    public NoOpActivityListener(MainActivity activity) {
    }

    @Override
    public void onAction() {
    }
}
