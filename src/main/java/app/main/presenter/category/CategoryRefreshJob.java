/*
 * Posted to the main looper after a load with no column elements. It calls the fragment callback's
 * onDataEmpty and then sets the adapter's restoreFocus flag.
 */
package app.main.presenter.category;

import tv.galvetia.android.modules.tv.main.fragments.dynamic_category.DynamicCategoryFragmentTV;

public class CategoryRefreshJob implements Runnable {
    public final DynamicCategoryFragmentTV fragment;

    public CategoryRefreshJob(DynamicCategoryFragmentTV fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.callback.onDataEmpty();
        fragment.adapter.restoreFocus = true;
    }
}
