/*
 * Presenter fragment typed to FavsFragmentTV; FavsLoader uses its logTag to log cast failures.
 */
package app.main.presenter.favs;

import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.tv.main.fragments.favs.FavsFragmentTV;

public class FavsPresenter extends ViewReadyFragment<FavsFragmentTV> {
    public String logTag = FavsPresenter.class.getSimpleName();
}
