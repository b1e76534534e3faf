package app.tv.syvotro.sections;

import tv.galvetia.android.modules.tv.main.fragments.keep_watching.SyvoTroFragmentTV;

/**
 * Shows loading. SyvoTroLoader posts this after a previously filled list becomes empty.
 */
public class ShowLoadingRunnable implements Runnable {
    private final SyvoTroFragmentTV fragment;

    public ShowLoadingRunnable(SyvoTroFragmentTV fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.callback.setLoading(true);
    }
}
