/*
 * Click handler for the dynamic category screen: any click on the view it is attached to opens
 * search through Navigator with NavigationMode.NONE.
 */
package app.dynamiccategory;

import android.view.View;

import app.navigation.Navigator;
import app.util.NavigationMode;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;

public class DynamicCategoryClickListener implements View.OnClickListener {

    public final DynamicCategoryActivity activity;

    public DynamicCategoryClickListener(DynamicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.openSearch(activity, NavigationMode.NONE);
    }
}
