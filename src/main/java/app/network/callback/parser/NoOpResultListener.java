/*
 * ObjectCallback that ignores every result, success or failure, along with its object and message.
 */
package app.network.callback.parser;

import app.api.ObjectCallback;

public final class NoOpResultListener implements ObjectCallback {

    @Override
    public void onResult(boolean success, Object object, String errorMessage) {
        // Do nothing
    }
}
