/*
 * Action listener for the dynamic category screen; its constructor ignores the activity and
 * onAction does nothing.
 */
package app.dynamiccategory;

import app.ui.fragment.BaseActivity;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;

public class DynamicCategoryPaginationAction implements BaseActivity.OnActionListener {

    public DynamicCategoryPaginationAction(DynamicCategoryActivity activity) {
    }

    @Override
    public void onAction() {
    }
}
