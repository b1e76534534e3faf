package app.functions;

/**
 * Work with no argument and no result.
 */
public interface Action {

    void call();
}
