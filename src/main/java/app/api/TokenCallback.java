package app.api;

/**
 * Receives a success flag, the obtained token and a message on failure.
 */
public interface TokenCallback {
    void onResult(boolean success, String token, String message);
}
