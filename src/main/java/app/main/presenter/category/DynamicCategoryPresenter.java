/*
 * Presenter for the TV dynamic category fragment, adding nothing to ViewReadyFragment.
 */
package app.main.presenter.category;

import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.tv.main.fragments.dynamic_category.DynamicCategoryFragmentTV;

public class DynamicCategoryPresenter extends ViewReadyFragment<DynamicCategoryFragmentTV> {}
