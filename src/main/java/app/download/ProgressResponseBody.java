package app.download;

import o.j0;
import o.z;

import p.h_2;
import p.s_2;

public class ProgressResponseBody extends j0 {

    public static final String TAG = ProgressResponseBody.class.getName();

    public j0 responseBody;
    public ProgressListener listener;
    public h_2 bufferedSource;

    public ProgressResponseBody(j0 responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public z e() {
        return responseBody.e();
    }

    @Override
    public long d() {
        return responseBody.d();
    }

    @Override
    public h_2 g() {
        if (bufferedSource == null) {
            final h_2 delegateSource = responseBody.g();
            final ProgressSource progressSource = new ProgressSource(ProgressResponseBody.this, delegateSource);
            final s_2 wrapped = new s_2(progressSource);
            bufferedSource = wrapped;
        }
        return bufferedSource;
    }

}
