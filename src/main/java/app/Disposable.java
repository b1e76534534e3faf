package app;

/**
 * Something that can be released once; isDisposed tells whether it has been.
 */
public interface Disposable {

    void dispose();

    boolean isDisposed();
}
