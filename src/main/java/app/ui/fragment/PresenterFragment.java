package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import nucleus.presenter.Presenter;
import nucleus.view.NucleusFragment;

/**
 * Base of the TV screens' fragments (platform fragments, as MainActivityTV hosts them). It
 * inflates getLayoutId(), binds the fragment's views with Butterknife, and keeps the presenter
 * named by the class's @RequiresPresenter, which takes this fragment as its view while resumed.
 */
public abstract class PresenterFragment<P extends Presenter> extends NucleusFragment<P> {

    public Unbinder unbinder;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        // A binding may be unbound only once.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
