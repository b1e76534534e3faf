/*
 * Supplies one shared disposable that always reports itself as disposed and whose dispose does
 * nothing.
 */
package app.disposables;

import app.Disposable;

public final class Disposables {

    public static final EmptyDisposable EMPTY = new EmptyDisposable();

    public static final class EmptyDisposable implements Disposable {

        @Override
        public boolean isDisposed() {
            return true;
        }

        @Override
        public void dispose() {
            // no op
        }
    }
}
