package app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import nucleus.presenter.Presenter;

/**
 * Base of the screens' presenters (a nucleus presenter). Work handed to whenReady runs at once
 * when the screen (the presenter's view) is taken, and is otherwise queued in pendingCallbacks
 * until the screen is taken again (nucleus takes it on resume and drops it on pause). Callbacks
 * always run on the main thread, in the order they were handed in.
 */
public class ViewReadyFragment<V> extends Presenter<V> {

    /**
     * Work waiting for the screen. Subclasses create it in onCreate when it is absent, so work
     * queued before that is kept.
     */
    public List<ViewReadyCallback<V>> pendingCallbacks;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Work that needs the presenter's screen; onReady gets that screen.
     */
    public interface ViewReadyCallback<V> {

        void onReady(V view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
    }

    /**
     * Called once the screen has its presenter, before the screen sets its content view.
     */
    public void onViewPrepared() {
    }

    /**
     * Saves the presenter's state with the screen's (nucleus calls it from save).
     */
    @Override
    public void onSave(Bundle state) {
    }

    /**
     * Runs callback with the screen now if the screen is taken, else as soon as it is taken.
     */
    public void whenReady(final ViewReadyCallback<V> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    whenReady(callback);
                }
            });
            return;
        }
        V view = getView();
        if (view != null) {
            callback.onReady(view);
        } else {
            if (pendingCallbacks == null) {
                pendingCallbacks = new ArrayList<>();
            }
            pendingCallbacks.add(callback);
        }
    }

    @Override
    public void onTakeView(V view) {
        super.onTakeView(view);
        // A callback may drop the view (for example by finishing the screen); the rest then
        // stay queued.
        while (pendingCallbacks != null && !pendingCallbacks.isEmpty() && getView() != null) {
            ViewReadyCallback<V> callback = pendingCallbacks.remove(0);
            callback.onReady(getView());
        }
    }
}
