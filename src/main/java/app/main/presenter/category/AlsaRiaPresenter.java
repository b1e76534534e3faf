package app.main.presenter.category;

import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.tv.main.fragments.dynamic_category.AlsaRiaFragmentTV;

/**
 * Presenter whose ready view is AlsaRiaFragmentTV. CategorySectionLoader queues its view
 * work here.
 */
public class AlsaRiaPresenter extends ViewReadyFragment<AlsaRiaFragmentTV> {}
