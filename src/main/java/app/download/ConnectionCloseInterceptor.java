package app.download;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class ConnectionCloseInterceptor implements Interceptor {

    public ProgressListener listener;

    public ConnectionCloseInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // copy of the request with "Connection: close"
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.header("Connection", "close");
        Response response = chain.proceed(requestBuilder.build());
        // copy of the response whose body reports the read progress
        ProgressResponseBody body = new ProgressResponseBody(response.body(), listener);
        return response.newBuilder().body(body).build();
    }
}
