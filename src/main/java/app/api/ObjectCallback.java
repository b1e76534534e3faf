package app.api;

/**
 * Receives a success flag, an untyped result and a message on failure.
 */
public interface ObjectCallback {
    void onResult(boolean success, Object result, String sourceResultString);
}
