/*
 * Response body wrapper that routes reads through a ProgressSource, while content type and length
 * come straight from the wrapped body. source() builds the buffered counting wrapper on first call
 * and reuses it afterwards.
 */
package app.download;

import okio.BufferedSource;
import okio.Okio;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ProgressResponseBody extends ResponseBody {

    public static final String TAG = ProgressResponseBody.class.getName();

    public ResponseBody responseBody;
    public ProgressListener listener;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Reusing one wrapper keeps a single byte count: a second ProgressSource would start
        // totalBytesRead again at 0.
        if (bufferedSource == null) {
            final BufferedSource delegateSource = responseBody.source();
            final ProgressSource progressSource = new ProgressSource(ProgressResponseBody.this, delegateSource);
            final BufferedSource wrapped = Okio.buffer(progressSource);
            bufferedSource = wrapped;
        }
        return bufferedSource;
    }

}
