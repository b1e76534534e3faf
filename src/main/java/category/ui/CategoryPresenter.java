/*
 * Presenter for the category screen that holds the loading state shared by CategoryLoadCallback
 * and CategoryItemsCallback.
 */
package category.ui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tv.galvetia.android.modules.mobile.category.CategoryActivity;

import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class CategoryPresenter extends ViewReadyFragment<CategoryActivity> {

    /**
     * Index into categories of the next response CategoryItemsCallback expects.
     */
    public int loadIndex;

    public List<Item> items;

    public List<Item> categories;

    /**
     * Number of subcategories; the chain ends when loadIndex reaches it.
     */
    public int categoryCount;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(final Bundle outState) {
        Icepick.saveInstanceState(this, outState);
    }

}
