/*
 * Groups disposables so they can be disposed together: add stores an item, remove takes it out and
 * disposes it, and dispose empties the group and disposes every stored item. A volatile flag lets
 * each method skip the lock once the group is disposed, and each method checks it again under the
 * lock. After dispose, add disposes its argument at once instead of storing it.
 */
package app.disposables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.Disposable;
import rx.exceptions.Exceptions;

public final class CompositeDisposable implements Disposable {
    /**
     * Created on the first add and set to null on dispose; this class reads and writes it only
     * inside synchronized (this).
     */
    public Set<Disposable> disposables;
    public volatile boolean disposed;

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        Collection<Disposable> toDispose = null;
        List<Throwable> exceptions = null;
        synchronized (this) {
            if (disposed){
                return;
            }
            disposed = true;
            // The set is detached under the lock, and its members are disposed after the lock is
            // released.
            toDispose = disposables;
            disposables = null;
        }
        if (toDispose != null) {
            for (Disposable o: toDispose) {
                try {
                    o.dispose();
                } catch (Throwable ex) {
                    // Failures are collected so every member is still disposed before
                    // Exceptions.throwIfAny is handed the list.
                    if (exceptions == null) {
                        exceptions = new ArrayList<>();
                    }
                    exceptions.add(ex);
                }
            }
            Exceptions.throwIfAny(exceptions);
        }
    }

    public void add(Disposable disposable) {
        if (disposable.isDisposed()) {
            return;
        }
        if (!disposed){
            synchronized (this) {
                if (!disposed){
                    if (disposables == null) {
                        disposables = new HashSet<>(4);
                    }
                    disposables.add(disposable);
                    return;
                }
            }
        }
        // Reached only when the group is already disposed, so the item is disposed at once and not
        // held.
        disposable.dispose();
    }

    public void remove(Disposable disposable) {
        if (disposed) {
            return;
        }
        boolean dispose = false;
        synchronized (this) {
            if (disposed){
                return;
            }
            Set<Disposable> set = disposables;
            if (set == null) {
                return;
            }
            // Only an item actually in the set is disposed; removing an item that was never added,
            // or was already removed, does nothing.
            dispose = set.remove(disposable);
        }
        if (dispose) {
            disposable.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
