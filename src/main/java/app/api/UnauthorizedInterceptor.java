/*
 * OkHttp interceptor that lets each request run and, when the reply has status 401, posts a task
 * to the main thread. The response is returned unchanged either way, so callers still see the 401.
 */
package app.api;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class UnauthorizedInterceptor implements Interceptor {

    public final Context context;

    public UnauthorizedInterceptor(Context _context) {
        context = _context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        if (response.code() == 401) {
            // Bound to the context's main looper, so the task runs on the main thread rather than
            // the network thread.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // No action is taken on an unauthorized response yet.
                }
            });
        }

        return response;
    }

}
