/*
 * Runnable that switches the keep-watching fragment's loading state on through its callback; the
 * fragment is read only when run, not when built.
 */
package app.tv.keepwatching.sections;

import tv.galvetia.android.modules.tv.main.fragments.keep_watching.KeepWatchingFragmentTV;

public class ShowLoadingRunnable implements Runnable {
    private final KeepWatchingFragmentTV fragment;

    public ShowLoadingRunnable(KeepWatchingFragmentTV fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.callback.setLoading(true);
    }
}
