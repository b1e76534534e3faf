/*
 * Action listener for the detail screen whose constructor keeps nothing and whose onAction does
 * nothing.
 */
package app.detail;

import app.ui.fragment.BaseActivity;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;

public class DetailNoOpAction implements BaseActivity.OnActionListener {
    public DetailNoOpAction(DetailActivity activity) {
    }

    @Override
    public void onAction() {
    }
}
