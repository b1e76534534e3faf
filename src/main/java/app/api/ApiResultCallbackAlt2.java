package app.api;

import tv.galvetia.android.telemuslim.R;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Identical reporting: empty message on success, the parsed error body otherwise, and the generic
 * unknown-error text from onFailure whatever t is.
 */
public class ApiResultCallbackAlt2 implements Callback<ResponseBody> {

    public final ObjectCallback callback;
    public final BeaconRequest request;

    public ApiResultCallbackAlt2(BeaconRequest request, ObjectCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call,
			final Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            callback.onResult(true, null, "");
        } else {
            callback.onResult(false, null, request.parseErrorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        String message = request.context.getString(R.string.error_unknown);
        callback.onResult(false, null, message);
    }
}
