package app.disposables;

import java.util.concurrent.atomic.AtomicReference;

import app.Disposable;
import app.functions.Action;

/**
 * A disposable container that can hold a {@link Action} and dispose it atomically only once.
 */
public final class OnceDisposable implements Disposable {

    /**
     * Holds EMPTY_ACTION once disposed; storing EMPTY_ACTION from the start makes the instance
     * begin disposed.
     */
    public final AtomicReference<Action> action;

    /**
     * Constructor that wraps the Action.
     * 
     * @param action the Action to call when disposed
     */
    public OnceDisposable(Action action) {
        this.action = new AtomicReference<Action>(action);
    }

    @Override
    public boolean isDisposed() {
        return action.get() == EMPTY_ACTION;
    }

    @Override
    public void dispose() {
        // Plain read first, so repeated calls skip the atomic write.
        Action a = action.get();
        if (a != EMPTY_ACTION) {
            // getAndSet gives the stored action to exactly one caller, so it runs at most once
            // even under concurrent calls; a null action is only swapped out.
            a = action.getAndSet(EMPTY_ACTION);
            if (a != null && a != EMPTY_ACTION) {
                a.call();
            }
        }
    }

    public static final Action EMPTY_ACTION = new Action() {
        @Override
        public void call() {
        }
    };

}
