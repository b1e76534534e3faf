/*
 * Callback through which StreamToFileAction reports read or write IOExceptions.
 */
package app.download;

import java.io.IOException;

public interface StreamErrorListener {
	void onStreamError(IOException e);
}
