/*
 * Writes each Cast session event to the Android debug log under one tag. Where the callback has a
 * session id, error code, suspend reason or resume flag, that value is appended to the event name.
 * No state is kept, and the session object is never read or changed.
 */
package app.chromecast;

import android.util.Log;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Cast session listener that only logs each session event.
 */
public class ChromecastSessionLogger implements SessionManagerListener<Session> {

    /**
     * Shared by every callback below, so all Cast session events can be filtered with this one
     * logcat tag.
     */
    public static final String TAG = "Chromecast";

    @Override
    public void onSessionStarting(Session session) {
        Log.d(TAG, "onSessionStarting");
    }

    @Override
    public void onSessionStarted(Session session, String sessionId) {
        Log.d(TAG, "onSessionStarted " + sessionId);
    }

    @Override
    public void onSessionStartFailed(Session session, int error) {
        // The error code is logged as its raw int value, without mapping it to a name.
        Log.d(TAG, "onSessionStartFailed " + error);
    }

    @Override
    public void onSessionEnding(Session session) {
        Log.d(TAG, "onSessionEnding");
    }

    @Override
    public void onSessionEnded(Session session, int error) {
        Log.d(TAG, "onSessionEnded " + error);
    }

    @Override
    public void onSessionResuming(Session session, String sessionId) {
        Log.d(TAG, "onSessionResuming " + sessionId);
    }

    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {
        // The flag is printed as true or false after the event name.
        Log.d(TAG, "onSessionResumed " + wasSuspended);
    }

    @Override
    public void onSessionResumeFailed(Session session, int error) {
        Log.d(TAG, "onSessionResumeFailed " + error);
    }

    @Override
    public void onSessionSuspended(Session session, int reason) {
        Log.d(TAG, "onSessionSuspended " + reason);
    }
}
