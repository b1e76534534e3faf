/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package app.log;

import android.util.Log;

/**
 * The app's debug log.
 */
public final class Logger {

    public static final String TAG = "Logger";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
