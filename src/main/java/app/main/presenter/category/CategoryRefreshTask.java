/*
 * Posted to the main looper after a first-page grid load. It calls the fragment callback's
 * onDataEmpty and then turns the adapter's restoreFocus flag on.
 */
package app.main.presenter.category;

import tv.galvetia.android.modules.tv.main.fragments.dynamic_category.DynamicCategoryFragmentTV;

public class CategoryRefreshTask implements Runnable {
    public final DynamicCategoryFragmentTV fragment;

    public CategoryRefreshTask(DynamicCategoryFragmentTV fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.callback.onDataEmpty();
        fragment.adapter.restoreFocus = true;
    }
}
