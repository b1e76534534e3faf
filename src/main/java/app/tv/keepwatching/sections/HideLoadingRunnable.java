/*
 * Runnable that switches the keep-watching fragment's loading state off through its callback and,
 * when no id is selected, asks the adapter to restore focus.
 */
package app.tv.keepwatching.sections;

import tv.galvetia.android.modules.tv.main.fragments.keep_watching.KeepWatchingFragmentTV;

public class HideLoadingRunnable implements Runnable {
    private final KeepWatchingFragmentTV fragment;

    public HideLoadingRunnable(KeepWatchingFragmentTV fragment) {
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
