/*
 * Click listener for the category screen: any click, whatever the view, opens search from the held
 * CategoryActivity with NavigationMode.NONE.
 */
package category.ui;

import android.view.View;

import tv.galvetia.android.modules.mobile.category.CategoryActivity;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class CategoryClickListener implements View.OnClickListener {

    public final CategoryActivity activity;

    public CategoryClickListener(final CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Navigator.openSearch(activity, NavigationMode.NONE);
    }
}
