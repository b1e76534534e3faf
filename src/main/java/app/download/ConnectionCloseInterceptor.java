package app.download;

import java.util.LinkedHashMap;
import java.util.Map;

import o.c0;
import o.e0;
import o.h0;
import o.i0;
import o.n0.d.c_2;
import o.v_2;
import o.w;
import o.x;
import o.y;

public class ConnectionCloseInterceptor implements y {

    public ProgressListener listener;

    public ConnectionCloseInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public i0 a(y.a chain) {
        // copy of the request with "Connection: close"
        e0 request = chain.e();
        x url = request.b_3;
        String method = request.c;
        h0 requestBody = request.e;
        Map tags;
        if (request.f_4.isEmpty()) {
            tags = new LinkedHashMap<>();
        } else {
            tags = new LinkedHashMap<>(request.f_4);
        }
        w.a requestHeaders = request.d.g();
        requestHeaders.g("Connection", "close");
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        i0 response = chain.f(new e0(url, method, requestHeaders.d(), requestBody, o.n0.b.E(tags)));

        // copy of the response whose body reports the read progress
        e0 responseRequest = response.c;
        c0 protocol = response.d;
        int code = response.f_4;
        String message = response.e;
        v_2 handshake = response.g;
        w.a responseHeaders = response.h.g();
        i0 networkResponse = response.j;
        i0 cacheResponse = response.k;
        i0 priorResponse = response.l_3;
        long sentRequestAtMillis = response.m;
        long receivedResponseAtMillis = response.n;
        c_2 exchange = response.o_3;
        ProgressResponseBody body = new ProgressResponseBody(response.i, listener);
        if (code < 0) {
            throw new IllegalStateException("code < 0: " + code);
        }
        if (responseRequest == null) {
            throw new IllegalStateException("request == null");
        }
        if (protocol == null) {
            throw new IllegalStateException("protocol == null");
        }
        if (message == null) {
            throw new IllegalStateException("message == null");
        }
        return new i0(responseRequest, protocol, message, code, handshake, responseHeaders.d(), body,
                networkResponse, cacheResponse, priorResponse, sentRequestAtMillis, receivedResponseAtMillis,
                exchange);
    }

}
