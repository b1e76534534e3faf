package app.api;

import tv.galvetia.android.telemuslim.R;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports only success or failure. A success gives an empty message, a failed response takes its
 * text from the request's parser, and onFailure ignores t.
 */
public class ApiResultCallback implements Callback<ResponseBody> {

    public final ObjectCallback callback;
    public final BeaconRequest request;

    public ApiResultCallback(BeaconRequest request, ObjectCallback callback) {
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
