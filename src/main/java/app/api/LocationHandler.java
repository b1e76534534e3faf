/*
 * Handles a location reply. On success it stores the result's country under the location_country
 * preference, then passes the whole result JSONObject to the callback. Failures follow the same
 * envelope rules as the other handlers, using the service's context and parseErrorMessage.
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

import app.util.SessionUtils;

public class LocationHandler implements Callback<ResponseBody> {

    public final AppService service;
    public final ObjectCallback callback;

    public LocationHandler(AppService _service, ObjectCallback _callback) {
        service = _service;
        callback = _callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                JSONObject jsonObject = new JSONObject(response.body() == null ? "" : response.body().string());
                try {
                    boolean error = jsonObject.getBoolean(service.context.getString(R.string.param_error));
                    // The message key is required even on success, because it is read before the
                    // flag is checked.
                    String errorMessage = jsonObject.getString(service.context.getString(R.string.param_error_msg));
                    if (!error) {
                        JSONObject jsonResult = jsonObject.getJSONObject(service.context.getString(R.string.param_result));
                        // country must be present in the result. If it is absent, getString
                        // throws, nothing is stored and the callback gets error_unknown.
                        String country = jsonResult.getString("country");

                        // Saved before the callback, so code reacting to the result can already
                        // read the stored country.
                        SessionUtils.setPreference(service.context, "location_country", country);
                        callback.onResult(true, jsonResult, null);
                    } else {
                        callback.onResult(false, null, errorMessage);
                    }
                } catch(Exception e) {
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
        callback.onResult(false, null, service.context.getString(R.string.error_unknown));
    }

}
