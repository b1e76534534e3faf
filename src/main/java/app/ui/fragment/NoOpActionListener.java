/*
 * Dialog action that does nothing, so the button only dismisses.
 */
package app.ui.fragment;

public class NoOpActionListener implements BaseActivity.OnActionListener {

    public NoOpActionListener(BaseActivity activity) {
    }

    @Override
    public void onAction() { }
}
