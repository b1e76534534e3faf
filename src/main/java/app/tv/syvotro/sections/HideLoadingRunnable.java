package app.tv.syvotro.sections;

import tv.galvetia.android.modules.tv.main.fragments.keep_watching.SyvoTroFragmentTV;

/**
 * Hides loading. With no selectedId it turns restoreFocus back on; SyvoTroLoader turns it off
 * before swapping the items.
 */
public class HideLoadingRunnable implements Runnable {
    private final SyvoTroFragmentTV fragment;

    public HideLoadingRunnable(SyvoTroFragmentTV fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.callback.setLoading(false);

        if (fragment.selectedId.length() == 0) {
            fragment.adapter.restoreFocus = true;
        }
    }
}
