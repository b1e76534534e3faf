package app.api;

import o.j0;

import s.g0;

import tv.galvetia.android.telemuslim.R;

/**
 * Same reporting as ApiResultCallback. A success carries an empty message and a null value, and b
 * always reports the unknown-error text.
 */
public class ApiResultCallbackAlt implements s.f_2<j0> {

    public final ObjectCallback callback;
    public final BeaconRequest request;

    public ApiResultCallbackAlt(BeaconRequest request, ObjectCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void a(s.d_2<j0> call,
                  final g0<j0> response) {
        if (response.a()) {
            callback.onResult(true, null, "");
        } else {
            callback.onResult(false, null, request.parseErrorMessage(response));
        }
    }

    @Override
    public void b(s.d_2<j0> call, Throwable t) {
        String message = request.context.getString(R.string.error_unknown);
        callback.onResult(false, null, message);
    }
}
