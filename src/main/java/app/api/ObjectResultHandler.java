/*
 * Generic reply handler that passes the envelope's result object to an ObjectCallback unchanged,
 * or the server message when the error flag is set. It relies on the owning AppService for the
 * context that resolves key names and error strings, and for parseErrorMessage on non-2xx
 * statuses.
 */
package app.api;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.galvetia.android.telemuslim.R;

public class ObjectResultHandler implements Callback<ResponseBody> {

    public final AppService service;
    public final ObjectCallback callback;

    public ObjectResultHandler(AppService _service, ObjectCallback _callback) {
        service = _service;
        callback = _callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // A null body becomes an empty string, which JSONObject rejects, so the outer
                // catch reports error_unknown.
                JSONObject jsonObject = new JSONObject(response.body() == null ? "" : response.body().string());
                try {
                    boolean error = jsonObject.getBoolean(service.context.getString(R.string.param_error));
                    String errorMessage = jsonObject.getString(service.context.getString(R.string.param_error_msg));
                    if (!error) {
                        // result must be a JSON object; an array or a boolean here makes
                        // getJSONObject throw, and the callback gets error_unknown.
                        JSONObject jsonResult = jsonObject.getJSONObject(service.context.getString(R.string.param_result));
                        callback.onResult(true, jsonResult, null);
                    } else {
                        callback.onResult(false, null, errorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(false, null, service.context.getString(R.string.error_unknown));
                }
            } catch (JSONException | IOException e1) {
                e1.printStackTrace();
                callback.onResult(false, null, service.context.getString(R.string.error_unknown));
            }
        } else {
            callback.onResult(false, null, service.parseErrorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Network failures bring no server text, so the generic message is used.
        callback.onResult(false, null, service.context.getString(R.string.error_unknown));
    }

}
