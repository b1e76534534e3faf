package app.api;

/**
 * Receives a success flag, the session token to use and a message on failure.
 */
public interface SessionCallback {
    void onResult(boolean success, String sessionToken, String message);
}
